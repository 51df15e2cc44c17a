/*
 * Value record of campaign data, template, load timeout in seconds, an optional pre-cache step and
 * a target URL.
 */
package promo.campaign.model

import app.promo.campaign.CampaignData
import app.promo.campaign.CampaignWithSettings
import app.promo.campaign.TimeoutCampaign
import app.template.PromoTemplate

data class CrossPromoCampaign(
    override val campaignData: CampaignData,
    override val promoTemplate: PromoTemplate,
    override val loadTimeoutSeconds: Int,
    val preCacheStep: Int?,
    val url: String,
) : CampaignWithSettings, TimeoutCampaign
