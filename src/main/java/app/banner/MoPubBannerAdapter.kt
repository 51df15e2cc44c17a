/*
 * Adapts a MoPubBannerView to the view-based ad base class. obtainView creates the banner with
 * this adapter as its listener, applyAdvtId writes the unit id into the banner's controller, and
 * performLoad asks the banner to load. Banner callbacks become notify calls, with the custom shown
 * callback reported as opened; expand and collapse are ignored.
 */
package app.banner

import android.app.Activity
import android.util.Log
import ads.core.BannerSize
import ads.core.ViewAdvertisement
import ads.core.Advertisement.AdvtParams
import ads.mapping.currentAdNetwork
import ads.mapping.mapToAdvtError
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import com.mopub.mobileads.adController

class MoPubBannerAdapter(activity: Activity, advtSize: BannerSize) : ViewAdvertisement<MoPubBannerView>(activity, advtSize),
        MoPubBannerView.BannerShownListener {

    /**
     * Returns null when the activity is no longer available.
     */
    override fun obtainView() = activity?.let { activity ->
        MoPubBannerView(activity).apply { bannerAdListener = this@MoPubBannerAdapter }
    }

    override fun onBannerShown(banner: MoPubView) {
        notifyOpened()
    }

    override fun release() {
        super.release()
        view?.destroy()
    }

    /**
     * Null when there is no view or its controller is missing.
     */
    override val unitName get() = view?.adController?.let { it.currentAdNetwork() }

    /**
     * Does nothing until obtainView has produced a view with a controller.
     */
    override fun applyAdvtId(adId: String) {
        view?.let {
            val controller = it.adController
            if (controller != null) {
                controller.adUnitId = adId
            }
        }
    }

    override fun onBannerClicked(banner: MoPubView) {
        notifyClicked()
    }

    override fun onBannerCollapsed(banner: MoPubView) {
    }

    override fun onBannerExpanded(banner: MoPubView) {
    }

    override fun onBannerFailed(banner: MoPubView, errorCode: MoPubErrorCode) {
        notifyFailedToLoad(errorCode.mapToAdvtError())
    }

    override fun onBannerLoaded(banner: MoPubView) {
        notifyLoaded()
    }

    override fun performLoad(params: AdvtParams?) {
        // Params are only logged, and the banner loads without them.
        if (params != null) Log.d("Ads", "${MoPubBannerAdapter::class.java.simpleName} load(params) is not implemented. Loading without params... load(null)")
        view?.loadAd()
    }

}
