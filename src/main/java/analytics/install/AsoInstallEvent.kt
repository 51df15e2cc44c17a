/*
 * Event with the fixed name bi_install_aso, handled by InstallReferrerEventHandler.
 */
package analytics.install

import analytics.boarding.AnalyticsEvent

internal class AsoInstallEvent : AnalyticsEvent {
    val eventName: String
        get() = "bi_install_aso"
}
