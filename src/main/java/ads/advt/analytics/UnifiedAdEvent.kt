/*
 * Defines the fixed set of ad events that have their own names, with each subclass fixing its
 * event name and parameter map at construction. Unlike the AnalyticsEvent contract, params here is
 * never null, so every instance reports at least one parameter.
 */
package ads.advt.analytics

import ads.core.Advertisement
import app.util.orUndefined
import app.core.analytics.common.events.AnalyticsEventName

sealed class UnifiedAdEvent(
    override val eventName: String,
    override val params: Map<String, String>,
) : AnalyticsEvent {
    /**
     * Reads the ad's loadingSource, whereas ImpressionEvent reports currentSource.
     */
    class AdRequestEvent(
        advt: Advertisement,
    ) : UnifiedAdEvent("ad_request", mapOf("ad_type" to advt.type.label, "source" to advt.loadingSource.name))

    /**
     * The fail, show and start variants differ only in event name; each carries one parameter,
     * fail_reason or placement.
     */
    class BannerFailEvent(
        failureReason: String,
    ) : UnifiedAdEvent("ad_banner_fail", mapOf("fail_reason" to failureReason))

    class InterstitialFailEvent(
        failureReason: String,
    ) : UnifiedAdEvent("ad_interstitial_fail", mapOf("fail_reason" to failureReason))

    class RewardedFailEvent(
        failureReason: String,
    ) : UnifiedAdEvent("ad_rewarded_fail", mapOf("fail_reason" to failureReason))

    class BannerShowEvent(
        placement: String,
    ) : UnifiedAdEvent("ad_banner_show", mapOf("placement" to placement))

    class InterstitialShowEvent(
        placement: String,
    ) : UnifiedAdEvent("ad_interstitial_show", mapOf("placement" to placement))

    class RewardedShowEvent(
        placement: String,
    ) : UnifiedAdEvent("ad_rewarded_show", mapOf("placement" to placement))

    class InterstitialStartEvent(
        placement: String,
    ) : UnifiedAdEvent("ad_interstitial_start", mapOf("placement" to placement))

    class RewardedStartEvent(
        placement: String,
    ) : UnifiedAdEvent("ad_rewarded_start", mapOf("placement" to placement))

    /**
     * The event name is computed from impressionsCount by AnalyticsEventName.adImpressionEventName
     * rather than fixed; ad_network holds the ad's unitName passed through orUndefined.
     */
    class ImpressionEvent(
        advt: Advertisement,
        impressionsCount: Int,
    ) : UnifiedAdEvent(
            AnalyticsEventName.adImpressionEventName(impressionsCount),
            mapOf(
                "ad_network" to advt.unitName.orUndefined(),
                "ad_unit_id" to advt.id,
                "source" to advt.currentSource.name,
            ),
        )

    override fun toString(): String = "UnifiedAdEvent(eventName='$eventName', params='$params')"
}
