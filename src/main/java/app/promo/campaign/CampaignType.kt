/*
 * The kinds of promo a campaign can be.
 */
package app.promo.campaign

enum class CampaignType {
    INTERSTITIAL,
    EXTERNAL,
    CROSS_PROMO,
    SUBSCRIPTION,
    RATE_REQUEST_CUSTOM,
    RATE_REQUEST_NATIVE,
    CUSTOM,
    NOTIFICATION,
}
