/*
 * Holds campaign data with a free-form type string and an arbitrary parameter map.
 */
package promo.campaign.model

import app.promo.campaign.CampaignData
import app.promo.campaign.CampaignHolder

data class CustomCampaign(
    override val campaignData: CampaignData,
    val customType: String,
    val customParams: Map<String, Any>
) : CampaignHolder
