/*
 * Base for handlers that act once per install. It keeps a true flag per event name in the private
 * preferences file biInstall.
 */
package analytics.install

import android.content.Context
import analytics.boarding.AnalyticsEvent
import app.event.handler.AbstractEventHandler

internal abstract class InstallPrefsEventHandler<T : AnalyticsEvent>(context: Context) :
    AbstractEventHandler<T>() {

    private val prefs = context.getSharedPreferences("biInstall", Context.MODE_PRIVATE)

    protected fun isEventHandled(eventName: String): Boolean {
        // An event never marked reads as false, so it gets processed.
        return prefs.getBoolean(eventName, false)
    }

    protected fun markEventHandled(eventName: String) {
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putBoolean(eventName, true).apply()
    }
}
