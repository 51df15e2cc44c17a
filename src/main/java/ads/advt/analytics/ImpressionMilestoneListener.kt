package ads.advt.analytics

import ads.core.Advertisement
import ads.core.AdvtListener
import ads.storage.util.ImpressionReader

/**
 * AdvtListener that tracks impression milestones and logs events when users reach significant thresholds.
 *
 * When a full-screen ad is opened, the current full-screen impression count is checked
 * and a milestone event is logged if it matches one of the thresholds.
 *
 * @param advtLogger EventLogger instance for logging events
 * @param fullScreenAdImpressionCountProvider Impression reader for accessing impression count
 *
 * @see AnalyticsListener
 * @see EventLogger
 */
class ImpressionMilestoneListener(
    private val advtLogger: EventLogger,
    private val fullScreenAdImpressionCountProvider: ImpressionReader,
) : AdvtListener() {
    /**
     * Only exact matches log: a count of 10 logs a milestone, 11 logs nothing.
     */
    private val thresholds = intArrayOf(5, 10, 20, 30, 50, 100)

    private fun logMilestone(event: AnalyticsEvent) = advtLogger.log(event.eventName, event.params)

    override fun onAdOpened(advt: Advertisement) {
        // Banners and other non-full-screen types never produce milestone events.
        if (advt.type.isFullScreen) {
            // Read when the ad opens, so the milestone reflects the reader's count at that moment.
            val count = fullScreenAdImpressionCountProvider.getFullScreenImpressions()
            if (count in thresholds) logMilestone(UnifiedAdEvent.ImpressionEvent(advt, count))
        }
    }
}
