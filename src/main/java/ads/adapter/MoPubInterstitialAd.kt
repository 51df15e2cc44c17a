/*
 * Wraps a MoPubInterstitial as a full-screen ad. applyAdvtId creates the interstitial and
 * registers this object both as its listener and as a global impression listener; after that,
 * loading, readiness and showing all go through that interstitial. MoPub callbacks become the base
 * class's notify calls, and an impression for this unit counts as opened, while
 * onInterstitialShown does nothing. release destroys the interstitial, detaches its listener and
 * unregisters from impressions.
 */
package ads.adapter

import android.app.Activity
import ads.core.AdvtType
import ads.mapping.currentAdNetwork
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.adController
import com.mopub.network.ImpressionData
import com.mopub.network.ImpressionListener
import com.mopub.network.ImpressionsEmitter

class MoPubInterstitialAd(activity: Activity, autoShow: Boolean = true) : FullScreenAdapter(activity, AdvtType.INTERSTITIAL, autoShow),
        MoPubInterstitial.InterstitialAdListener, ImpressionListener {

    private var interstitial: MoPubInterstitial? = null

    /**
     * Before applyAdvtId, or when no activity was available to build the interstitial, the field
     * is null, so the ad reports not ready and load and show do nothing.
     */
    override fun isAdReady() = interstitial?.isReady ?: false

    override fun doShow() { interstitial?.show() }

    override fun loadAdContent() { interstitial?.load() }

    override fun release() {
        super.release()
        interstitial?.apply {
            destroy()
            setInterstitialAdListener(null)
        }
        interstitial = null
        ImpressionsEmitter.removeListener(this)
    }

    /**
     * Null while there is no interstitial or its controller is missing.
     */
    override val unitName get() = interstitial?.adController?.let { it.currentAdNetwork() }

    override fun applyAdvtId(adId: String) {
        ImpressionsEmitter.addListener(this)
        activity?.let { activity ->
            interstitial = MoPubInterstitial(activity, adId).apply {
                setInterstitialAdListener(this@MoPubInterstitialAd)
            }
        }
    }

    override fun onImpression(adUnitId: String, data: ImpressionData?) {
        // Impressions are reported for every ad unit; only react to this one
        if (adUnitId == id) notifyOpened()
    }

    override fun onInterstitialClicked(interstitial: MoPubInterstitial) {
        notifyClicked()
    }

    override fun onInterstitialDismissed(interstitial: MoPubInterstitial) {
        notifyClosed()
    }

    override fun onInterstitialFailed(interstitial: MoPubInterstitial, errorCode: MoPubErrorCode) {
        reportLoadError(errorCode)
    }

    override fun onInterstitialLoaded(interstitial: MoPubInterstitial) {
        reportLoaded()
    }

    override fun onInterstitialShown(interstitial: MoPubInterstitial) {
    }

}
