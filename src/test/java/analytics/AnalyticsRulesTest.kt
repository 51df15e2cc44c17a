/*
 * Tests single analytics handlers on their own, each writing into a Recorder that stands in for
 * the event logger: the case-insensitive white list filter, the session-start milestones, the
 * once-a-day day-one event and the one-time boarding pass events. SessionDayHandler keeps its last
 * handle time in the "sessionDay" shared preferences, which the day test edits directly to move
 * into the next day.
 */
package analytics

import analytics.boarding.pass.BoardingPassEvents
import analytics.boarding.pass.DefaultBoardingPassTracker
import analytics.boarding.pass.PurchaseEvent
import android.app.Application
import android.content.Context
import app.analytics.logger.EventLogger
import app.analytics.AnalyticsPlugin
import app.session.day.DayOneSessionEvent
import app.session.day.SessionDayHandler
import app.session.event.SessionStartEvent
import app.session.milestone.SessionMilestoneHandler
import brain.games.tricky.brain.teasers.amplitude.AmplitudeEventFilter
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsRulesTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Records each event as its name, followed by the params map when there are any.
     */
    private class Recorder : EventLogger {
        val events = mutableListOf<String>()
        override fun logEvent(name: String, params: Map<String, String>) {
            events += if (params.isEmpty()) name else "$name $params"
        }
    }

    @Test
    fun whiteListMatchesAnyCaseAndAnEmptyListBlocksAll() {
        val filter = AmplitudeEventFilter()
        // With no white list set, every event passes.
        assertTrue(filter.shouldTrack("anything", emptyMap()))
        filter.setEventWhiteList(listOf("Level_Up"))
        assertTrue(filter.shouldTrack("level_up", emptyMap()))
        assertFalse(filter.shouldTrack("level_down", emptyMap()))
        // An empty list blocks every event rather than lifting the filter.
        filter.setEventWhiteList(emptyList())
        assertFalse(filter.shouldTrack("Level_Up", emptyMap()))
    }

    @Test
    fun sessionStartIsLoggedAtSessionsOneThreeFiveAndTen() {
        val recorder = Recorder()
        // A migrated session number of 0, so counting starts at session 1.
        val handler = SessionMilestoneHandler(context, recorder, 0)
        // Eleven starts give sessions 1 to 11; only 1, 3, 5 and 10 are milestones, and 11 logs
        // nothing.
        repeat(11) { handler.handleEvent(SessionStartEvent()) }
        assertEquals(listOf("sessions_start_1", "sessions_start_3", "sessions_start_5", "sessions_start_10"), recorder.events)
    }

    @Test
    fun migratedSessionNumberContinuesTheCount() {
        val recorder = Recorder()
        // A migrated number of 4 makes this first start session 5, a milestone.
        SessionMilestoneHandler(context, recorder, 4).handleEvent(SessionStartEvent())
        assertEquals(listOf("sessions_start_5"), recorder.events)
    }

    @Test
    fun dayOneSessionIsLoggedOncePerDay() {
        val recorder = Recorder()
        val handler = SessionDayHandler(context, recorder)
        handler.handleEvent(DayOneSessionEvent())
        handler.handleEvent(DayOneSessionEvent())
        assertEquals(listOf("day_1_session"), recorder.events)

        // Moves the stored handle time back by 86,400,000 ms, one day, so the next event counts as
        // a new day.
        context.getSharedPreferences("sessionDay", Context.MODE_PRIVATE).edit()
            .putLong("sessionDayEventHandleTime", System.currentTimeMillis() - 86_400_000L).commit()
        handler.handleEvent(DayOneSessionEvent())
        assertEquals(2, recorder.events.size)
    }

    @Test
    fun boardingPassEventsAreLoggedOnce() {
        val recorder = Recorder()
        val boarding = DefaultBoardingPassTracker(context, recorder)
        // A purchase event alone logs nothing.
        boarding.handleEvent(PurchaseEvent(false))
        assertEquals(emptyList<String>(), recorder.events)
        // The first select with false logs the pass event and its free variant; the repeat logs
        // nothing.
        boarding.handleEvent(BoardingPassEvents.select(false))
        boarding.handleEvent(BoardingPassEvents.select(false))
        assertEquals(listOf("onboarding_boarding_pass", "onboarding_boarding_pass_free"), recorder.events)
    }
}
