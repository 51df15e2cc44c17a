/*
 * Holds the limit, the target action and the logger for the concrete handlers. It turns
 * resetIfReached into a reset only when the limit has resetOnAppUpdate set.
 */
package promo.limit

import app.limits.Limit
import app.logging.Logger
import com.dradario.custompromos.promos.promo.PromoAction

private const val PROMO_LIMIT_HANDLER_TAG = "PromoLimitHandler"

internal abstract class BaseLimitHandler(
    open val limit: Limit,
    override val targetPromoActionType: PromoAction,
    private val logger: Logger
) : LimitHandler {
    final override fun resetIfReached() {
        if (limit.resetOnAppUpdate) reset()
    }

    protected fun logMessage(message: String) = logger.info(PROMO_LIMIT_HANDLER_TAG, message)

    abstract fun reset()
}
