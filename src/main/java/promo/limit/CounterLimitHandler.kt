/*
 * Counts occurrences of the target promo action in a stored Int accessor. It reports the limit as
 * reached once that count is at least limit.value, and reset writes 0. Each change is logged along
 * with the new value.
 */
package promo.limit

import app.limits.Limit
import app.logging.Logger
import com.dradario.custompromos.promos.promo.PromoAction
import app.state.ValueAccessor

/**
 * Limit handler for limit type counter.
 */
internal class CounterLimitHandler(
    limit: Limit,
    targetPromoActionType: PromoAction,
    logger: Logger,
    private val limitCountHolder: ValueAccessor<Int>
) : BaseLimitHandler(limit, targetPromoActionType, logger) {

    private fun logChange(operation: String) {
        logMessage("$operation counter for promo action $targetPromoActionType for limit with id '${limit.id}' and name '${limit.name}'. Current value: ${limitCountHolder.value}")
    }

    override fun increment() {
        limitCountHolder.value = limitCountHolder.value + 1
        logChange("Incremented")
    }

    /**
     * For example, with limit.value 3, counts 0 to 2 leave the limit open and the third increment
     * reaches it. With a limit.value of 0, the limit is reached from the start.
     */
    override fun isLimitReached() = limitCountHolder.value >= limit.value

    override fun reset() {
        limitCountHolder.value = 0
        logChange("Reset")
    }
}
