package analytics.boarding.pass

import app.core.analytics.common.events.AnalyticsEventName

/**
 * Indicates that user viewed [pageNumber] in boarding pass.
 * @param pageNumber The page position.
 */
class PageViewedEvent(val pageNumber: Int) : PageEvent() {

    /**
     * Computed at construction, so a pageNumber below 1 throws when the event is created.
     */
    val name: String = AnalyticsEventName.getOnboardingPageEventName(PageNumber(pageNumber).value)
}
