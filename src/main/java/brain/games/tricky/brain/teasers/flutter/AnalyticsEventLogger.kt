package brain.games.tricky.brain.teasers.flutter

import ads.advt.analytics.EventLogger
import com.sdk.analytics.Analyst

class AnalyticsEventLogger(private val analyst: Analyst) : EventLogger {
    override fun log(eventName: String, params: Map<String, String>?) {
        // A null map goes through trackEventName; an empty map still uses sendEvent.
        if (params != null) {
            analyst.sendEvent(eventName, params)
        } else {
            analyst.trackEventName(eventName)
        }
    }
}
