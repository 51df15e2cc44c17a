/*
 * Base for handlers bound to one event type. handleEvent runs the subclass filter and, only if it
 * passes, casts the event to T and calls process.
 */
package app.event.handler

import analytics.boarding.AnalyticsEvent
import analytics.boarding.pass.BaseBoardingPassEvent
import analytics.boarding.pass.BoardingPassTracker

abstract class AbstractEventHandler<T : AnalyticsEvent>: EventHandler {

    abstract val filter: (AnalyticsEvent) -> Boolean

    /**
     * The cast is unchecked, so the filter must admit only events of type T. Any other event fails
     * with a ClassCastException when it reaches the subclass's process.
     */
    final override fun handleEvent(analyticsEvent: AnalyticsEvent) {
        if (filter(analyticsEvent)) {
            @Suppress("UNCHECKED_CAST")
            process(analyticsEvent as T)
        }
    }

    /**
     * Writes to standard output, not to the Android log.
     */
    protected fun logSkippedEvent(boardingPassEvent: BaseBoardingPassEvent) {
        println("${BoardingPassTracker::class.java} skips ${boardingPassEvent::class.java}")
        println("${boardingPassEvent::class.java} should be handled by another " +
                "${EventHandler::class.java}")
    }

    abstract fun process(event: T)
}
