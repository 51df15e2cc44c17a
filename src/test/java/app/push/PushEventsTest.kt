/*
 * Checks PushStatusTracker, which logs push_status when a tracker is built: the first logs
 * push_on=true, a second with the same state logs nothing, and one built after notifications are
 * turned off in the shadow NotificationManager logs push_on=false. The last logged state is
 * therefore kept across trackers in the same app.
 */
package app.push

import android.app.Application
import android.content.Context
import android.content.Intent
import app.core.analytics.Analyst
import app.onesignal.NotificationOpenedHandler
import com.onesignal.NotificationOpenedReceiver
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushEventsTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * Writes each event with its params map into events; the three-argument form drops its flag.
     */
    private class Recorder : Analyst {
        val events = mutableListOf<String>()
        override fun logEvent(event: String, params: Map<String, String>) { events += "$event $params" }
        override fun logEvent(event: String) { events += event }
        override fun logEvent(event: String, params: Map<String, String>, flag: Boolean) = logEvent(event, params)
        override fun setLoggingEnabled(enabled: Boolean) = Unit
    }

    @Test
    fun pushStatusIsLoggedOnFirstCheckAndOnChangeOnly() {
        val recorder = Recorder()
        PushStatusTracker(context, recorder)
        PushStatusTracker(context, recorder)
        // Robolectric's shadow makes the system report notifications as disabled.
        shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
            .setNotificationsEnabled(false)
        PushStatusTracker(context, recorder)
        // Two lines for three trackers: the unchanged second check logs nothing.
        assertEquals(listOf("push_status {push_on=true}", "push_status {push_on=false}"), recorder.events)
    }
}
