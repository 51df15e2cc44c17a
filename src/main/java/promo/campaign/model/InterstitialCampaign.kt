/*
 * Holds campaign data, a load timeout in seconds and a nullable pre-cache step, with no template.
 */
package promo.campaign.model

import app.promo.campaign.CampaignData
import app.promo.campaign.TimeoutCampaign

data class InterstitialCampaign(
    override val campaignData: CampaignData,
    override val loadTimeoutSeconds: Int,
    val preCacheStep: Int?,
) : TimeoutCampaign
