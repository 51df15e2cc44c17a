/*
 * A single table maps PromoTemplateTypeEntity ordinals to case numbers, PROMO 1 and NOTIFICATION
 * 2, set once at class initialization; other constants read 0.
 */
package app.campaign.mapper;

import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateTypeEntity;

public final class PromoTemplateSwitchMap {
    /**
     * Its length comes from values(), so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$dradario$custompromos$config$entities$data$promotemplate$PromoTemplateTypeEntity = new int[PromoTemplateTypeEntity.values().length];

    static {
        $SwitchMap$com$dradario$custompromos$config$entities$data$promotemplate$PromoTemplateTypeEntity[PromoTemplateTypeEntity.PROMO.ordinal()] = 1;
        $SwitchMap$com$dradario$custompromos$config$entities$data$promotemplate$PromoTemplateTypeEntity[PromoTemplateTypeEntity.NOTIFICATION.ordinal()] = 2;
    }
}
