/*
 * Single-method contract for receiving analytics events, implemented by the handler classes here.
 */
package app.event.handler

import analytics.boarding.AnalyticsEvent

interface EventHandler {

    fun handleEvent(analyticsEvent: AnalyticsEvent)
}
