/*
 * Logs the install event once per installation, with the AppsFlyer device id, and records it in
 * shared preferences so that later calls return early.
 */
package analytics.install

import android.content.Context
import analytics.boarding.AnalyticsEvent
import app.analytics.logger.EventLogger
import com.appsflyer.AppsFlyerLib

internal class AppsFlyerInstallEventHandler(
    private val context: Context,
    private val logger: EventLogger
) : InstallPrefsEventHandler<InstallEvent>(context) {

    /**
     * Selects InstallEvent instances for this handler.
     */
    override val filter: (AnalyticsEvent) -> Boolean = { it: AnalyticsEvent -> it is InstallEvent }

    override fun process(event: InstallEvent) {
        if (isEventHandled(event.eventName)) {
            return
        }

        logger.logEvent(event.eventName, mapOf("appsflyer_device_id" to AppsFlyerLib.getInstance().getAppsFlyerUID(context)))
        // Marked only after logEvent returns, so if logging throws, the event is tried again on a
        // later call.
        markEventHandled(event.eventName)
    }
}
