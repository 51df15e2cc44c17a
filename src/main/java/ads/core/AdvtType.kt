/*
 * Lists ad formats with labels; interstitial and rewarded video count as full screen, while banner
 * does not.
 */
package ads.core

enum class AdvtType(val label: String) {
    BANNER(label = "banner"),
    REWARDED_VIDEO(label = "rewarded"),
    INTERSTITIAL(label = "interstitial"),
    ;

    val isFullScreen: Boolean
        get() = (this === INTERSTITIAL) || (this === REWARDED_VIDEO)

    val isInterstitial: Boolean
        get() = this === INTERSTITIAL
}
