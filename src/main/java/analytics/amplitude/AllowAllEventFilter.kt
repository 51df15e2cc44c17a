/*
 * Event filter that accepts every event; it is Amplitude's default filter.
 */
package analytics.amplitude

import app.core.analytics.EventFilter

internal class AllowAllEventFilter : EventFilter {
    override fun shouldTrack(eventName: String, params: Map<String, String>) = true
}
