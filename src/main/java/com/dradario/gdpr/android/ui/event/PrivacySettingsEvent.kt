/*
 * Event for opening privacy settings, with one source param of popup or settings.
 */
package com.dradario.gdpr.android.ui.event

internal class PrivacySettingsEvent(source: EventLogger.EventSource) : AnalyticsEvent {
    override val name = "privacy_settings"
    override val params: Map<String, String>? = mapOf(
            "source" to EventLogger.EventSource.toSourceName(source)
    )
}
