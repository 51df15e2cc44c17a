/*
 * Interstitial interceptor that hands display to the host's InterstitialProvider unless Dart has
 * marked ads as limited. Loading is reported as done at once. Each close of a shown ad is
 * forwarded and then followed by an ads limit update.
 */
package app.promo

import app.logging.DefaultLogger
import promo.data.impl.InterstitialPromo
import app.enums.promo.InterstitialInterceptor

internal class InterstitialController(
    private val adsLimitUpdater: AdsLimitUpdater,
    private val interstitialProvider: InterstitialProvider
) : InterstitialInterceptor(DefaultLogger()) {

    private var adsLimited = false

    override fun showAd(
        config: InterstitialPromo,
        onInterstitialLoaded: () -> Unit,
        onInterstitialFailedToLoad: () -> Unit
    ) {
        // Reports loaded immediately; nothing is fetched and the failure callback is never used.
        onInterstitialLoaded()
    }

    override fun onDelayElapsed() = Unit

    override fun showAdWithFallback(
        config: InterstitialPromo,
        onInterstitialClicked: () -> Unit,
        onInterstitialClosed: () -> Unit,
        onInterstitialFailedToShow: () -> Unit
    ) {
        // When limited, the ad is treated as closed without showing, and no limit update follows.
        if (adsLimited) {
            onInterstitialClosed()
        } else {
            interstitialProvider.showInterstitial(
                campaignId = config.campaignId,
                onInterstitialClicked = onInterstitialClicked,
                onInterstitialClosed = {
                    onInterstitialClosed()
                    adsLimitUpdater.update()
                },
                onInterstitialFailedToShow = onInterstitialFailedToShow
            )
        }
    }

    internal fun setAdsLimited(value: Boolean) {
        adsLimited = value
    }
}
