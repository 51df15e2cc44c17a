/*
 * Sends each event to every registered handler in the order they were added. registerHandler is
 * the same as addHandler, and a handler added twice runs twice.
 */
package app.event.handler

import analytics.boarding.AnalyticsEvent

class CompositeEventHandler : EventHandler {

    private val handlers = mutableListOf<EventHandler>()

    fun addHandler(handler: EventHandler) {
        handlers += handler
    }

    fun registerHandler(handler: EventHandler) = addHandler(handler)

    override fun handleEvent(analyticsEvent: AnalyticsEvent) {
        // An exception thrown by one handler ends the loop, so later handlers miss that event.
        for (handler in handlers) {
            handler.handleEvent(analyticsEvent)
        }
    }
}
