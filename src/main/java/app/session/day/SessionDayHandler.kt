/*
 * Logs the day_1_session event at most once per UTC day. The filter admits a DayOneSessionEvent
 * only when the time saved in private preferences falls on another day. process logs the name and
 * then saves the current time. Later events on the same day are therefore filtered out before they
 * reach process.
 */
package app.session.day

import android.content.Context
import android.content.SharedPreferences
import app.event.handler.AbstractEventHandler
import app.analytics.logger.EventLogger
import analytics.boarding.AnalyticsEvent
import java.util.concurrent.TimeUnit

class SessionDayHandler(
    context: Context,
    private val logger: EventLogger
) : AbstractEventHandler<DayOneSessionEvent>() {

    private val preferences: SharedPreferences = context.getSharedPreferences("sessionDay", Context.MODE_PRIVATE)

    override val filter: (AnalyticsEvent) -> Boolean = {
        it is DayOneSessionEvent && !isHandledToday()
    }

    // Compares whole-day indices since the epoch
    private fun isHandledToday(): Boolean {
        val dayMillis = TimeUnit.DAYS.toMillis(1)
        // With 86,400,000 ms per day, the times 90,000,000 and 100,000,000 both give day 1 and
        // count as the same day. A missing entry reads as 0, which is day 0, so the first event
        // passes.
        return getLastHandleTime() / dayMillis == System.currentTimeMillis() / dayMillis
    }

    private fun getLastHandleTime() = preferences.getLong(EVENT_HANDLED_TIME_KEY, 0L)

    private fun saveHandleTime(value: Long) {
        preferences.edit().putLong(EVENT_HANDLED_TIME_KEY, value).apply()
    }

    override fun process(event: DayOneSessionEvent) {
        logger.logEventName(event.name)
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an event right after this one is already filtered.
        saveHandleTime(System.currentTimeMillis())
    }
}

private const val EVENT_HANDLED_TIME_KEY = "sessionDayEventHandleTime"
