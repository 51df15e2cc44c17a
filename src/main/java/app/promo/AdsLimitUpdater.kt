/*
 * Run by InterstitialController after each interstitial it shows is closed.
 */
package app.promo

fun interface AdsLimitUpdater {
    fun update()
}
