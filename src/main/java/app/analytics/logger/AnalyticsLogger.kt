/*
 * Adapts an Analyst to EventLogger, passing each name and its params to the analyst's two-argument
 * logEvent.
 */
package app.analytics.logger

import app.core.analytics.Analyst

class AnalyticsLogger(
    private val analyst: Analyst
) : EventLogger {

    override fun logEvent(name: String, params: Map<String, String>) {
        analyst.logEvent(name, params)
    }
}
