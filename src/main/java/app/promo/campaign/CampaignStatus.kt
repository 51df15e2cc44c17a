/*
 * The lifecycle states a campaign can be in.
 */
package app.promo.campaign

enum class CampaignStatus {
    RUNNING,
    SUSPENDED,
    ARCHIVED
}
