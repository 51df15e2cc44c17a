/*
 * Passes interstitial requests to the current ads plugin, which is looked up again on each call.
 */
package brain.games.tricky.brain.teasers.providers

import app.promo.InterstitialProvider

class InterstitialAdsAdapter(private val adsPluginProvider: AdsPluginProvider) : InterstitialProvider {
    private val ads
        get() = adsPluginProvider.adsPlugin

    override fun showInterstitial(
        source: String,
        onInterstitialClicked: () -> Unit,
        onInterstitialClosed: () -> Unit,
        onInterstitialFailedToShow: () -> Unit
    ) {
        // With no ads plugin nothing is shown and none of the three callbacks runs.
        ads?.showInterstitial(source, onInterstitialClicked, onInterstitialClosed, onInterstitialFailedToShow)
    }
}
