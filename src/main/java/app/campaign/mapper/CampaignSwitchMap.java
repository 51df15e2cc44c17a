/*
 * Four lookup tables turn campaign enum constants into case numbers: two for CampaignTypeEntity
 * with identical contents, one for CampaignStatusEntity and one for CampaignTargetUsersEntity. The
 * static block fills them once at class initialization, and callers index a table by a constant's
 * ordinal to pick a branch. Each table is sized from values(), so any constant that is never
 * assigned here reads 0 and still has a valid slot.
 */
package app.campaign.mapper;

import com.dradario.custompromos.config.entities.data.campaign.CampaignStatusEntity;
import com.dradario.custompromos.config.entities.data.campaign.CampaignTargetUsersEntity;
import com.dradario.custompromos.config.entities.data.campaign.CampaignTypeEntity;

public final class CampaignSwitchMap {
    /**
     * Sized at declaration to values().length, giving one slot per ordinal of CampaignTypeEntity.
     */
    public static final int[] $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity = new int[CampaignTypeEntity.values().length];
    /**
     * Declared final without an initializer, so the static block must assign it exactly once
     * before any reader sees it.
     */
    public static final int[] $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignStatusEntity;
    public static final int[] $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity$;
    public static final int[] $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTargetUsersEntity;

    static {
        // Local copies of each constant let the second CampaignTypeEntity table reuse the same
        // ordinals without repeating the enum lookups.
        CampaignTypeEntity interstitial = CampaignTypeEntity.INTERSTITIAL;
        // Example: if INTERSTITIAL has ordinal 0, slot 0 becomes 1, and a switch that reads that
        // slot takes its first numbered case.
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity[interstitial.ordinal()] = 1;
        CampaignTypeEntity external = CampaignTypeEntity.EXTERNAL;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity[external.ordinal()] = 2;
        CampaignTypeEntity crossPromo = CampaignTypeEntity.CROSS_PROMO;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity[crossPromo.ordinal()] = 3;
        CampaignTypeEntity subscription = CampaignTypeEntity.SUBSCRIPTION;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity[subscription.ordinal()] = 4;
        CampaignTypeEntity rateRequestCustom = CampaignTypeEntity.RATE_REQUEST_CUSTOM;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity[rateRequestCustom.ordinal()] = 5;
        CampaignTypeEntity rateRequestNative = CampaignTypeEntity.RATE_REQUEST_NATIVE;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity[rateRequestNative.ordinal()] = 6;
        CampaignTypeEntity custom = CampaignTypeEntity.CUSTOM;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity[custom.ordinal()] = 7;
        CampaignTypeEntity notification = CampaignTypeEntity.NOTIFICATION;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity[notification.ordinal()] = 8;
        // Status numbering is RUNNING 1, SUSPENDED 2 and ARCHIVED 3; any other status constant
        // stays 0.
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignStatusEntity = new int[CampaignStatusEntity.values().length];
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignStatusEntity[CampaignStatusEntity.RUNNING.ordinal()] = 1;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignStatusEntity[CampaignStatusEntity.SUSPENDED.ordinal()] = 2;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignStatusEntity[CampaignStatusEntity.ARCHIVED.ordinal()] = 3;
        // Holds the same eight numbers as the first type table, entry for entry; changing one
        // table without the other would make them disagree.
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity$ = new int[CampaignTypeEntity.values().length];
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity$[interstitial.ordinal()] = 1;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity$[external.ordinal()] = 2;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity$[crossPromo.ordinal()] = 3;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity$[subscription.ordinal()] = 4;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity$[rateRequestCustom.ordinal()] = 5;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity$[rateRequestNative.ordinal()] = 6;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity$[custom.ordinal()] = 7;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTypeEntity$[notification.ordinal()] = 8;
        // Target users are numbered WITH_SUBSCRIPTION 1, WITHOUT_SUBSCRIPTION 2 and ALL 3.
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTargetUsersEntity = new int[CampaignTargetUsersEntity.values().length];
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTargetUsersEntity[CampaignTargetUsersEntity.WITH_SUBSCRIPTION.ordinal()] = 1;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTargetUsersEntity[CampaignTargetUsersEntity.WITHOUT_SUBSCRIPTION.ordinal()] = 2;
        $SwitchMap$com$dradario$custompromos$config$entities$data$campaign$CampaignTargetUsersEntity[CampaignTargetUsersEntity.ALL.ordinal()] = 3;
    }
}
