/*
 * Event with the fixed name bi_install, handled by AppsFlyerInstallEventHandler.
 */
package analytics.install

import analytics.boarding.AnalyticsEvent

internal class InstallEvent : AnalyticsEvent {
    val eventName: String
        get() = "bi_install"
}
