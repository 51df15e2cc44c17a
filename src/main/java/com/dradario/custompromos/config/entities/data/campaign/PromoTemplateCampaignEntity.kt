/*
 * Adds a required template link to the shared fields. Cross-promo, external, notification and
 * custom-rate campaigns extend it.
 */
package com.dradario.custompromos.config.entities.data.campaign

import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateLinkEntity
import kotlinx.serialization.Serializable

/**
 * A campaign that shows a promo template.
 */
@Serializable
abstract class PromoTemplateCampaignEntity : CampaignEntity() {
    abstract val promoTemplateLink: PromoTemplateLinkEntity
}
