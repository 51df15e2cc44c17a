/*
 * Holds per-type ad unit settings and resolves them by AdvtType, so ad id and enabled-state
 * lookups go through getConfig; the interstitial entry also supplies the frequency cap.
 */
package ads.advt.config

import ads.core.AdvtType

data class AdConfig(
    val appId: String,
    val bannerConfig: AdUnitConfig,
    val interstitialConfig: FrequencyConfig,
    val rewardedVideoConfig: AdUnitConfig,
    val nativeBannerConfig: AdUnitConfig,
) {
    /**
     * Maps the three ad types to their unit configs; interstitialConfig is returned as its
     * AdUnitConfig base type.
     */
    fun getConfig(type: AdvtType): AdUnitConfig =
        when (type) {
            AdvtType.BANNER -> bannerConfig
            AdvtType.INTERSTITIAL -> interstitialConfig
            AdvtType.REWARDED_VIDEO -> rewardedVideoConfig
        }

    fun getAdUnitId(advtType: AdvtType): String = getConfig(advtType).id

    // -1 means unlimited, other negative values disable the cap
    val frequencyCap: Int
        get() =
            interstitialConfig.frequencyCap.let {
                // Examples: -1 gives Int.MAX_VALUE, -5 gives 0, 3 stays 3.
                when {
                    it == -1 -> {
                        Int.MAX_VALUE
                    }

                    it < 0 -> {
                        0
                    }

                    else -> {
                        it
                    }
                }
            }

    fun isEnabled(advtType: AdvtType): Boolean = getConfig(advtType).isEnabled
}
