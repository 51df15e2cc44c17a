/*
 * Turns ad lifecycle callbacks into analytics log calls. Each override first calls the base
 * AdvtListener handler, then builds one or more event objects and hands them to emit. emit passes
 * the event's name and parameters to the injected EventLogger. Most callbacks produce a
 * CommonAdEvent, and request, start, open and some load failures also produce UnifiedAdEvent
 * variants chosen by the ad's type.
 */
package ads.advt.analytics

import ads.advt.analytics.CommonAdEvent.EventName.CLICKED
import ads.advt.analytics.CommonAdEvent.EventName.CLOSED
import ads.advt.analytics.CommonAdEvent.EventName.FAILED_TO_LOAD
import ads.advt.analytics.CommonAdEvent.EventName.FAILED_TO_SHOW
import ads.advt.analytics.CommonAdEvent.EventName.LOADED
import ads.advt.analytics.CommonAdEvent.EventName.OPENED
import ads.core.Advertisement
import ads.core.AdvtError
import ads.core.AdvtFailure
import ads.core.AdvtListener
import ads.core.AdvtType.BANNER
import ads.core.AdvtType.INTERSTITIAL
import ads.core.AdvtType.REWARDED_VIDEO

/**
 * AdvtListener that logs ad lifecycle events to analytics.
 *
 * This listener observes Advertisement instances and logs their lifecycle events
 * to an EventLogger as CommonAdEvent and UnifiedAdEvent instances.
 *
 * @param advtLogger EventLogger instance for logging events
 *
 * @see EventLogger
 * @see CommonAdEvent
 */
class AnalyticsListener(
    private val advtLogger: EventLogger,
) : AdvtListener() {
    /**
     * Only reached from onAdFailedToLoad when the error is an AdvtFailure; the error's message
     * becomes the fail_reason parameter of the per-type event.
     */
    private fun logFailure(
        advt: Advertisement,
        error: AdvtError,
    ) {
        val failureReason = error.message
        when (advt.type) {
            BANNER -> UnifiedAdEvent.BannerFailEvent(failureReason)
            INTERSTITIAL -> UnifiedAdEvent.InterstitialFailEvent(failureReason)
            REWARDED_VIDEO -> UnifiedAdEvent.RewardedFailEvent(failureReason)
        }.also(::emit)
    }

    private fun logPlacement(advt: Advertisement) {
        val placement = advt.id
        when (advt.type) {
            BANNER -> UnifiedAdEvent.BannerShowEvent(placement)
            INTERSTITIAL -> UnifiedAdEvent.InterstitialShowEvent(placement)
            REWARDED_VIDEO -> UnifiedAdEvent.RewardedShowEvent(placement)
        }.also(::emit)
    }

    private fun logRequest(advt: Advertisement) = emit(UnifiedAdEvent.AdRequestEvent(advt))

    private fun logStart(advt: Advertisement) {
        val placement = advt.id
        when (advt.type) {
            // Banners have no start event: the early return skips emit, and because return has
            // type Nothing the when still yields a UnifiedAdEvent for the other branches.
            BANNER -> return
            INTERSTITIAL -> UnifiedAdEvent.InterstitialStartEvent(placement)
            REWARDED_VIDEO -> UnifiedAdEvent.RewardedStartEvent(placement)
        }.also(::emit)
    }

    /**
     * Error defaults to null, which leaves the CommonAdEvent without parameters.
     */
    private fun logEvent(
        advt: Advertisement,
        type: CommonAdEvent.EventName,
        error: AdvtError? = null,
    ) = emit(CommonAdEvent(advt.type, type, error))

    private fun emit(event: AnalyticsEvent) = advtLogger.log(event.eventName, event.params)

    override fun onAdClicked(advt: Advertisement) {
        super.onAdClicked(advt)
        logEvent(advt, CLICKED)
    }

    override fun onAdClosed(advt: Advertisement) {
        super.onAdClosed(advt)
        logEvent(advt, CLOSED)
    }

    override fun onAdFailedToLoad(
        advt: Advertisement,
        error: AdvtError,
    ) {
        super.onAdFailedToLoad(advt, error)
        // A failed load always logs the common event with the error; the typed fail event follows
        // only for AdvtFailure errors, so other AdvtError kinds are logged once.
        logEvent(advt, FAILED_TO_LOAD, error)

        // Log failure with reason based on ad type
        if (error is AdvtFailure) logFailure(advt, error)
    }

    override fun onAdFailedToShow(
        advt: Advertisement,
        error: AdvtError,
    ) {
        super.onAdFailedToShow(advt, error)
        // Show failures log only the common event, with no per-type fail event.
        logEvent(advt, FAILED_TO_SHOW, error)
    }

    override fun onAdLoaded(advt: Advertisement) {
        super.onAdLoaded(advt)
        logEvent(advt, LOADED)
    }

    override fun onAdOpened(advt: Advertisement) {
        super.onAdOpened(advt)
        logEvent(advt, OPENED)
        // Opening an ad logs two events in order: the common opened event, then the per-type show
        // event carrying the ad id as placement.
        logPlacement(advt)
    }

    override fun onAdRequest(advt: Advertisement) {
        super.onAdRequest(advt)
        // Requests log only the unified request event, with no CommonAdEvent.
        logRequest(advt)
    }

    override fun onAdStart(advt: Advertisement) {
        super.onAdStart(advt)
        logStart(advt)
    }
}
