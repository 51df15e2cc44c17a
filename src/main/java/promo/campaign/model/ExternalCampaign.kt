/*
 * Value record of campaign data, template, load timeout in seconds, a nullable pre-cache step and
 * a URL; equality compares all five fields.
 */
package promo.campaign.model

import app.promo.campaign.CampaignData
import app.promo.campaign.CampaignWithSettings
import app.promo.campaign.TimeoutCampaign
import app.template.PromoTemplate

data class ExternalCampaign(
    override val campaignData: CampaignData,
    override val promoTemplate: PromoTemplate,
    override val loadTimeoutSeconds: Int,
    val preCacheStep: Int?,
    val url: String,
) : CampaignWithSettings, TimeoutCampaign
