/*
 * Drives CounterLimitHandler and TimeLimitHandler against in-memory Holder values in place of
 * stored state, with a Logger that discards everything. The counter test shares one Holder between
 * two handlers, so a reset by the second handler shows through the first one's isLimitReached. The
 * frequency test moves the stored timestamp back by hand instead of waiting for time to pass.
 */
package promo.limit

import app.limits.Limit
import app.limits.LimitType
import app.logging.Logger
import app.state.ValueAccessor
import com.dradario.custompromos.promos.promo.PromoAction
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Counter limits are reached at their value, frequency limits while the time since the last
 * action is within it; both reset only when the limit resets on app update.
 */
class LimitHandlersTest {

    private class Holder<T>(override var value: T) : ValueAccessor<T>

    private val logger = object : Logger {
        override fun verbose(tag: String, message: String) {}
        override fun debug(tag: String, message: String) {}
        override fun error(tag: String, throwable: Throwable?) {}
        override fun warning(tag: String, message: String) {}
        override fun info(tag: String, message: String) {}
    }

    private fun limit(type: LimitType, value: Int, reset: Boolean) = Limit("l", "limit", "limit", type, value, reset)

    @Test
    fun counterIsReachedAtItsValueAndResetsOnlyWhenAllowed() {
        val count = Holder(0)
        val kept = CounterLimitHandler(limit(LimitType.IMPRESSIONS, 2, false), PromoAction.PROMO_IMPRESSION, logger, count)
        kept.increment()
        assertFalse(kept.isLimitReached())
        kept.increment()
        assertTrue(kept.isLimitReached())
        kept.resetIfReached()
        assertTrue(kept.isLimitReached())

        // This handler shares the count Holder with kept but allows reset. Its resetIfReached sees
        // the shared count of 2 and clears it, so kept then reads below its limit.
        CounterLimitHandler(limit(LimitType.IMPRESSIONS, 2, true), PromoAction.PROMO_IMPRESSION, logger, count).resetIfReached()
        assertFalse(kept.isLimitReached())
    }

    @Test
    fun frequencyIsReachedWithinItsSecondsAfterTheLastAction() {
        val lastAction = Holder(0L)
        val handler = TimeLimitHandler(limit(LimitType.FREQUENCY, 60, true), PromoAction.PROMO_CLOSED, logger, lastAction)
        assertFalse(handler.isLimitReached())
        handler.increment()
        assertTrue(handler.isLimitReached())
        // 61 seconds ago is one second past the 60-second limit, so the last action is no longer
        // within it.
        lastAction.value = System.currentTimeMillis() - 61_000
        assertFalse(handler.isLimitReached())
    }
}
