/*
 * Common shape of every promo. params is mutable, so code that holds a promo can add event
 * parameters after the promo is built.
 */
package promo.data

import com.dradario.custompromos.promos.promo.PromoType
import promo.limit.LimitHandler
import promo.trigger.PromoTrigger

/**
 * What every promo carries: its campaign, how it is picked (priority, triggers, limits) and the
 * parameters of the event that shows it.
 */
interface Promo {
    val campaignId: String
    val priority: Int
    val type: PromoType
    val promoHandlers: List<PromoTrigger>
    val limitHandlers: List<LimitHandler>
    val params: MutableMap<String, String>
}
