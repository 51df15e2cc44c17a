/*
 * Wraps only campaign data, so equality and hashing depend on that single value.
 */
package promo.campaign.model

import app.promo.campaign.CampaignData
import app.promo.campaign.CampaignHolder

data class RateRequestNativeCampaign(
    override val campaignData: CampaignData,
) : CampaignHolder
