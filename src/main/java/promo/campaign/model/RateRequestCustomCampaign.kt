/*
 * Holds campaign data, template, load timeout in seconds, a nullable pre-cache step and a rate
 * URL; copy() can replace any one field.
 */
package promo.campaign.model

import app.promo.campaign.CampaignData
import app.promo.campaign.CampaignWithSettings
import app.promo.campaign.TimeoutCampaign
import app.template.PromoTemplate

data class RateRequestCustomCampaign(
    override val campaignData: CampaignData,
    override val promoTemplate: PromoTemplate,
    override val loadTimeoutSeconds: Int,
    val preCacheStep: Int?,
    val rateUrl: String,
) : CampaignWithSettings, TimeoutCampaign
