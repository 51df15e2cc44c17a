/*
 * Forwards analytics events to the tracker and names where a settings action came from.
 */
package com.dradario.gdpr.android.ui.event

import com.dradario.gdpr.base.events.EventTracker

internal class EventLogger(
        private val analytics: EventTracker
) {
    fun logEvent(event: AnalyticsEvent) {
        // Null params are sent as an empty map, so the tracker never receives null.
        analytics.trackEvent(event.name, event.params ?: emptyMap())
    }

    enum class EventSource {
        POPUP,
        SETTINGS;

        companion object {
            fun toSourceName(source: EventSource): String =
                    when (source) {
                        POPUP -> "popup"
                        SETTINGS -> "settings"
                    }
        }
    }
}
