/*
 * Forwards events to an Analyst set at runtime; until one is set, or after it is set to null,
 * events are silently dropped.
 */
package brain.games.tricky.brain.teasers.providers

import app.core.analytics.Analyst
import app.analytics.AnalyticsSender

class EventLoggerAdapter : AnalyticsSender {
    private var analyst: Analyst? = null

    override fun sendEvent(eventName: String, eventParams: Map<String, String>) {
        analyst?.logEvent(eventName, eventParams)
    }

    fun setAnalyst(analyst: Analyst?) {
        this.analyst = analyst
    }
}
