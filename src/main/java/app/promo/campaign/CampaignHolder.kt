/*
 * Anything that exposes the data of one campaign.
 */
package app.promo.campaign

interface CampaignHolder {
    val campaignData: CampaignData
}
