/*
 * Converts a promo template config entity into a PromoTemplate. It translates the type tag and
 * hands the creatives to the injected CreativeMapper, which maps them in order.
 */
package app.campaign.mapper

import app.template.PromoTemplate
import app.template.TemplateType
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateEntity
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateTypeEntity

class PromoTemplateMapper(
    private val creativeMapper: CreativeMapper
) {
    /**
     * PROMO and NOTIFICATION map to the domain constants of the same name; a new tag breaks
     * compilation until a branch is added here.
     */
    private fun promoTemplateType(type: PromoTemplateTypeEntity): TemplateType = when(type) {
        PromoTemplateTypeEntity.PROMO -> TemplateType.PROMO
        PromoTemplateTypeEntity.NOTIFICATION -> TemplateType.NOTIFICATION
    }

    /**
     * A template whose creatives are null gets an empty creatives list instead of null.
     */
    fun map(dataEntity: PromoTemplateEntity): PromoTemplate = PromoTemplate(
        id = dataEntity.id,
        name = dataEntity.name,
        slug = dataEntity.slug,
        type = promoTemplateType(dataEntity.type),
        creatives = creativeMapper.mapAll(dataEntity.creatives ?: listOf())
    )
}
