/*
 * A campaign that also gives a load timeout in seconds.
 */
package app.promo.campaign

interface TimeoutCampaign : CampaignHolder {
    val loadTimeoutSeconds: Int
}
