/*
 * Passes each GDPR event name and its string parameters unchanged to the app's Analyst.
 */
package gdpr.analytics

import app.core.analytics.Analyst
import com.dradario.gdpr.base.events.EventTracker

class GdprAnalyticsTracker(private val analyst: Analyst) : EventTracker {

    override fun trackEvent(eventName: String, params: Map<String, String>) {
        analyst.logEvent(eventName, params)
    }
}
