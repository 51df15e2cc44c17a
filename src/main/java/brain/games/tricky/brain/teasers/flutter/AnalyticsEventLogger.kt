package brain.games.tricky.brain.teasers.flutter

import ads.advt.analytics.EventLogger
import app.core.analytics.Analyst

class AnalyticsEventLogger(private val analyst: Analyst) : EventLogger {
    override fun log(eventName: String, params: Map<String, String>?) {
        // A null map goes through the name-only logEvent; an empty map still uses the one with params.
        if (params != null) {
            analyst.logEvent(eventName, params)
        } else {
            analyst.logEvent(eventName)
        }
    }
}
