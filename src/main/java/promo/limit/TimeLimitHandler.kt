/*
 * Enforces a minimum gap after the target action by storing when it last happened, in epoch
 * milliseconds, in a stored Long accessor. limit.value is read as seconds, and reset writes 0.
 */
package promo.limit

import app.limits.Limit
import app.logging.Logger
import com.dradario.custompromos.promos.promo.PromoAction
import app.state.ValueAccessor
import java.util.concurrent.TimeUnit

/**
 * Limit handler for limit type frequency (time between campaigns).
 */
internal class TimeLimitHandler(
    limit: Limit,
    targetPromoActionType: PromoAction,
    logger: Logger,
    private val lastTargetActionTimeHolder: ValueAccessor<Long>
) : BaseLimitHandler(limit, targetPromoActionType, logger) {

    /**
     * The gap is converted from seconds to milliseconds once, when the handler is created.
     */
    private val limitDurationMillis = TimeUnit.SECONDS.toMillis(limit.value.toLong())

    private fun logUpdate(operation: String) {
        logMessage("$operation last action time for promo action '$targetPromoActionType' for limit with id '${limit.id}' and name '${limit.name}'. Current value: ${lastTargetActionTimeHolder.value}")
    }

    override fun increment() {
        lastTargetActionTimeHolder.value = System.currentTimeMillis()
        logUpdate("Updated")
    }

    override fun isLimitReached(): Boolean {
        // For example, limit.value 60 gives 60000 ms, so an action at time T blocks until T+60000
        // inclusive. After a reset the stored 0 makes the difference equal the current epoch time,
        // so the limit is open.
        return System.currentTimeMillis() - lastTargetActionTimeHolder.value <= limitDurationMillis
    }

    override fun reset() {
        lastTargetActionTimeHolder.value = 0
        logUpdate("Reset")
    }
}
