/*
 * Logs a page view event name only when the page differs from the last one seen, so consecutive
 * repeats of one page log once. lastPage starts at -1, which no valid page can equal, so the first
 * view always logs.
 */
package analytics.boarding.pass

import analytics.boarding.AnalyticsEvent
import app.event.handler.AbstractEventHandler
import app.analytics.logger.EventLogger

internal class PageViewTracker(private val logger: EventLogger) : AbstractEventHandler<BaseBoardingPassEvent>() {

    override val filter: (AnalyticsEvent) -> Boolean = { it is PageViewedEvent }

    private var lastPage = -1

    private fun trackPage(pageNumber: Int) {
        if (pageNumber != -1) {
            val event = PageViewedEvent(pageNumber)
            logger.logEventName(event.name)
        }
    }

    override fun process(event: BaseBoardingPassEvent) {
        if (event !is PageViewedEvent) throw IllegalStateException("Unknown event type")
        val currentPage = event.pageNumber

        if (currentPage != lastPage) {
            lastPage = currentPage
            trackPage(currentPage)
        }
    }
}
