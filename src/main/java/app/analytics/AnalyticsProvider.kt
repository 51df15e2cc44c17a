/*
 * Supplies the Analyst sink; the default eventLogger builds a new AnalyticsLogger around that sink
 * on every read.
 */
package app.analytics

import app.core.analytics.Analyst
import app.analytics.logger.AnalyticsLogger
import app.analytics.logger.EventLogger

interface AnalyticsProvider {
    val eventLogger: EventLogger
        get() = AnalyticsLogger(analyst = eventSink)
    val eventSink: Analyst
}
