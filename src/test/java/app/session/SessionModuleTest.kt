/*
 * Checks the session numbers from SessionModule on a fresh install: the launch is session 1, a
 * stop of nine minutes keeps it, and a stop of ten minutes starts session 2 on the next resume.
 * Time passes by idling the main looper for a duration, which moves the clock that delayed
 * main-thread work sees.
 */
package app.session

import android.app.Activity
import android.app.Application
import android.os.Looper
import app.session.migration.SessionNumberMigration
import app.session.module.SessionModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionModuleTest {

    @Test
    fun aSessionStartsAtLaunchAndAfterTenMinutesWithNoStartedActivity() {
        val sessions = SessionModule(
            RuntimeEnvironment.getApplication(),
            sessionNumberMigrationStrategy = SessionNumberMigration.FreshInstall
        ).getSessionNumberProvider()
        // setup() runs the activity up to resumed, so the first session has begun.
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(1, sessions.getSessionNumber())

        screen.pause().stop()
        // Nine minutes is under the limit, so the same session goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9))
        screen.restart().resume()
        assertEquals(1, sessions.getSessionNumber())

        screen.pause().stop()
        // Exactly ten minutes is enough for a new session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        screen.restart().resume()
        assertEquals(2, sessions.getSessionNumber())
    }
}
