/*
 * Bridges ad lifecycle listener calls to a Flutter EventChannel stream and to optional callbacks
 * that fire only for interstitial ads. onListen stores the sink and onCancel clears it. Each
 * lifecycle override calls super, runs any interstitial callback, then sends a map with ad_type,
 * event_type and event_failure. Events raised while no listener is attached are dropped, and
 * clicks send no stream event at all.
 */
package ads.config

import ads.core.AdvtError
import ads.core.AdvtListener
import ads.core.AdvtType
import ads.core.Advertisement
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler

class AdEventStreamHandler :
    AdvtListener(),
    StreamHandler {
    /**
     * Null before onListen and after onCancel; sendEvent then does nothing.
     */
    private var eventSink: EventSink? = null

    private var onLoadCallback: (() -> Unit)? = null
    private var onClickedCallback: (() -> Unit)? = null
    private var onClosedCallback: (() -> Unit)? = null
    private var onFailedToShowCallback: (() -> Unit)? = null

    /**
     * Clears only the closed and failed-to-show callbacks, so each fires at most once per
     * registration; the load and click callbacks stay until replaced.
     */
    private fun clearCallbacks() {
        onClosedCallback = null
        onFailedToShowCallback = null
    }

    /**
     * NetworkError and NoAdsFoundError get their own names; every other error is reported as
     * "internal".
     */
    private fun AdvtError.errorTypeName() =
        when (this) {
            AdvtError.NetworkError -> "network"
            AdvtError.NoAdsFoundError -> "no_fill"
            else -> "internal"
        }

    /**
     * Has no else branch, so a new AdvtType value needs a case here before this compiles.
     */
    private fun AdvtType.adTypeName() =
        when (this) {
            AdvtType.REWARDED_VIDEO -> "rewarded_video"
            AdvtType.INTERSTITIAL -> "interstitial"
            AdvtType.BANNER -> "banner"
        }

    /**
     * Example: an interstitial failing to show with NetworkError sends ad_type "interstitial",
     * event_type "failed_to_show", event_failure "network".
     */
    private fun sendEvent(
        advt: Advertisement,
        eventType: String,
        error: AdvtError?,
    ) {
        eventSink?.success(
            mapOf(
                "ad_type" to advt.type.adTypeName(),
                "event_type" to eventType,
                "event_failure" to error?.errorTypeName(),
            ),
        )
    }

    override fun onAdClicked(advt: Advertisement) {
        super.onAdClicked(advt)

        if (advt.type == AdvtType.INTERSTITIAL) onClickedCallback?.invoke()
    }

    override fun onAdClosed(advt: Advertisement) {
        super.onAdClosed(advt)

        if (advt.type == AdvtType.INTERSTITIAL) {
            onClosedCallback?.invoke()
            clearCallbacks()
        }

        sendEvent(advt, "closed", null)
    }

    override fun onAdFailedToLoad(
        advt: Advertisement,
        error: AdvtError,
    ) {
        super.onAdFailedToLoad(advt, error)

        sendEvent(advt, "failed_to_load", error)
    }

    override fun onAdFailedToShow(
        advt: Advertisement,
        error: AdvtError,
    ) {
        super.onAdFailedToShow(advt, error)

        if (advt.type == AdvtType.INTERSTITIAL) {
            // The failed-to-show callback runs before the closed callback, so code waiting for the
            // ad to close also resumes when showing fails.
            onFailedToShowCallback?.invoke()
            onClosedCallback?.invoke()
            clearCallbacks()
        }

        sendEvent(advt, "failed_to_show", error)
    }

    override fun onAdLoaded(advt: Advertisement) {
        super.onAdLoaded(advt)

        if (advt.type == AdvtType.INTERSTITIAL) onLoadCallback?.invoke()

        sendEvent(advt, "loaded", null)
    }

    override fun onAdOpened(advt: Advertisement) {
        super.onAdOpened(advt)

        sendEvent(advt, "opened", null)
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    override fun onListen(
        arguments: Any?,
        events: EventSink?,
    ) {
        eventSink = events
    }

    fun setOnLoadCallback(callback: (() -> Unit)?) {
        onLoadCallback = callback
    }

    fun setOnClickedCallback(callback: (() -> Unit)?) {
        onClickedCallback = callback
    }

    fun setOnClosedCallback(callback: (() -> Unit)?) {
        onClosedCallback = callback
    }

    fun setOnFailedToShowCallback(callback: (() -> Unit)?) {
        onFailedToShowCallback = callback
    }
}
