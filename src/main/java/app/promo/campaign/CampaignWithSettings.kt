/*
 * A campaign that also carries its promo template.
 */
package app.promo.campaign

import app.template.PromoTemplate

interface CampaignWithSettings : CampaignHolder {
    val promoTemplate: PromoTemplate
}
