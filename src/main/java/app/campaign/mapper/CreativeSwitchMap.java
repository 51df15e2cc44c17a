/*
 * Two tables map CreativeTypeEntity ordinals to case numbers: SYSTEM_ALERT 1, NOTIFICATION_ALERT
 * 2, IMAGE_BANNER 3 and INAPP_HTML 4. Both are filled once in the static block with identical
 * contents, and any constant not listed reads 0.
 */
package app.campaign.mapper;

import com.dradario.custompromos.config.entities.data.creative.CreativeTypeEntity;

public final class CreativeSwitchMap {
    /**
     * One slot per constant, indexed by ordinal; for example, a constant with ordinal 2 reads slot
     * 2.
     */
    public static final int[] $SwitchMap$com$dradario$custompromos$config$entities$data$creative$CreativeTypeEntity = new int[CreativeTypeEntity.values().length];
    /**
     * Final without an initializer, so it is assigned exactly once in the static block below.
     */
    public static final int[] $SwitchMap$com$dradario$custompromos$config$entities$data$creative$CreativeTypeEntity$;

    static {
        CreativeTypeEntity systemAlert = CreativeTypeEntity.SYSTEM_ALERT;
        $SwitchMap$com$dradario$custompromos$config$entities$data$creative$CreativeTypeEntity[systemAlert.ordinal()] = 1;
        CreativeTypeEntity notificationAlert = CreativeTypeEntity.NOTIFICATION_ALERT;
        $SwitchMap$com$dradario$custompromos$config$entities$data$creative$CreativeTypeEntity[notificationAlert.ordinal()] = 2;
        CreativeTypeEntity imageBanner = CreativeTypeEntity.IMAGE_BANNER;
        $SwitchMap$com$dradario$custompromos$config$entities$data$creative$CreativeTypeEntity[imageBanner.ordinal()] = 3;
        CreativeTypeEntity inappHtml = CreativeTypeEntity.INAPP_HTML;
        $SwitchMap$com$dradario$custompromos$config$entities$data$creative$CreativeTypeEntity[inappHtml.ordinal()] = 4;
        // Built from the same four local constants as the first table, so both index the same
        // ordinals; an edit to one must be made to the other to keep them equal.
        $SwitchMap$com$dradario$custompromos$config$entities$data$creative$CreativeTypeEntity$ = new int[CreativeTypeEntity.values().length];
        $SwitchMap$com$dradario$custompromos$config$entities$data$creative$CreativeTypeEntity$[systemAlert.ordinal()] = 1;
        $SwitchMap$com$dradario$custompromos$config$entities$data$creative$CreativeTypeEntity$[notificationAlert.ordinal()] = 2;
        $SwitchMap$com$dradario$custompromos$config$entities$data$creative$CreativeTypeEntity$[imageBanner.ordinal()] = 3;
        $SwitchMap$com$dradario$custompromos$config$entities$data$creative$CreativeTypeEntity$[inappHtml.ordinal()] = 4;
    }
}
