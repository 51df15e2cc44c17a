/*
 * Event filter that rejects every event; it is AppsFlyer's default additional filter.
 */
package analytics.appsflyer

import app.core.analytics.EventFilter

internal class BlockAllEventFilter : EventFilter {
    override fun shouldTrack(eventName: String, params: Map<String, String>) = false
}
