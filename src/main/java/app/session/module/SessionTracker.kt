/*
 * Counts started activities from the lifecycle callbacks and notes the time when the count drops
 * to zero. When the count next rises from zero, a session starts if the count never dropped before
 * or if the gap reached timeoutMillis.
 */
package app.session.module

import android.app.Activity
import android.os.SystemClock
import app.events.retry.ActivityCallbacks
import app.session.core.SessionNumberStore

/**
 * Starts the next session when the first activity starts after the process starts, or after the
 * app spent at least timeoutMillis with no started activity.
 */
internal class SessionTracker(
    private val store: SessionNumberStore,
    private val timeoutMillis: Long
) : ActivityCallbacks() {

    private var startedActivities = 0
    private var backgroundSince: Long? = null

    override fun onActivityStarted(activity: Activity) {
        if (startedActivities++ == 0) {
            val since = backgroundSince
            // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes. For
            // example, with timeoutMillis 30000, a return 29 s after the last stop keeps the
            // session, and a return after 30 s starts a new one.
            if (since == null || SystemClock.elapsedRealtime() - since >= timeoutMillis) {
                store.startSession()
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // An activity started before this tracker was registered is not counted.
        if (startedActivities > 0 && --startedActivities == 0) {
            backgroundSince = SystemClock.elapsedRealtime()
        }
    }
}
