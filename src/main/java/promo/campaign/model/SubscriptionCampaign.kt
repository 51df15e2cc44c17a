/*
 * Value record of campaign data, template, load timeout in seconds and a nullable pre-cache step,
 * with equality over all four.
 */
package promo.campaign.model

import app.promo.campaign.CampaignData
import app.promo.campaign.CampaignWithSettings
import app.promo.campaign.TimeoutCampaign
import app.template.PromoTemplate

data class SubscriptionCampaign(
    override val campaignData: CampaignData,
    override val promoTemplate: PromoTemplate,
    override val loadTimeoutSeconds: Int,
    val preCacheStep: Int?,
) : CampaignWithSettings, TimeoutCampaign
