package promo.limit

import com.dradario.custompromos.promos.promo.PromoAction

/**
 * A handler for promo campaign limits.
 */
interface LimitHandler {
    /**
     * An associated promo action.
     */
    val targetPromoActionType: PromoAction

    /**
     * Increments internal counters according to a received promo action.
     */
    fun increment()

    /**
     * Checks if the limit has been reached.
     */
    fun isLimitReached(): Boolean

    /**
     * Resets data if some conditions are fulfilled.
     */
    fun resetIfReached()
}
