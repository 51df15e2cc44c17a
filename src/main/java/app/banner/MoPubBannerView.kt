/*
 * MoPubView subclass that adds a shown callback: after MoPub's own shown handling, it notifies the
 * banner listener if that listener also implements BannerShownListener.
 */
package app.banner

import android.content.Context
import android.util.AttributeSet
import com.mopub.mobileads.MoPubView

class MoPubBannerView(context: Context, attrs: AttributeSet? = null) : MoPubView(context, attrs) {

    /**
     * Holds the last listener set that was also a BannerShownListener.
     */
    private var bannerListener: BannerShownListener? = null

    override fun onAdShown() {
        super.onAdShown()
        bannerListener?.onBannerShown(this)
    }

    override fun setBannerAdListener(listener: BannerAdListener) {
        super.setBannerAdListener(listener)
        // Keep the listener separately when it also wants to hear about shown banners
        if (listener is BannerShownListener) bannerListener = listener
    }

    interface BannerShownListener : BannerAdListener {
        fun onBannerShown(banner: MoPubView)
    }
}
