/*
 * Host-supplied interstitial display that reports click, close or show failure through callbacks.
 */
package app.promo

fun interface InterstitialProvider {

    fun showInterstitial(
        campaignId: String,
        onInterstitialClicked: () -> Unit,
        onInterstitialClosed: () -> Unit,
        onInterstitialFailedToShow: () -> Unit
    )
}
