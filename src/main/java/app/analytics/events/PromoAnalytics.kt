/*
 * Turns promo actions into analytics events that carry the promo's own parameters plus the current
 * device time. An action with no mapped name produces no event at all.
 */
package app.analytics.events

import app.analytics.AnalyticsSender
import promo.data.Promo
import com.dradario.custompromos.promos.promo.PromoAction
import java.util.LinkedHashMap

class PromoAnalytics(private val analyticsSender: AnalyticsSender) {

    /**
     * Only these three actions are reported, and the cancel action is sent under the name
     * PROMO_CLOSED.
     */
    private val actionNames = mapOf(
        PromoAction.PROMO_IMPRESSION to "PROMO_IMPRESSION",
        PromoAction.PROMO_CLICKED to "PROMO_CLICKED",
        PromoAction.PROMO_CANCELED to "PROMO_CLOSED",
    )

    private fun buildPromoParams(promo: Promo) = LinkedHashMap<String, String>().apply {
        putAll(promo.params)
        // Put after putAll, so device_time replaces any promo param that has the same key.
        put("device_time", System.currentTimeMillis().toString())
    }

    fun trackPromoAction(promoAction: PromoAction, promoConfig: Promo) {
        val name = actionNames[promoAction] ?: return
        val params = buildPromoParams(promoConfig)
        analyticsSender.sendEvent(name, params)
    }

    companion object
}
