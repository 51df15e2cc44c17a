package ads.mapping

import com.mopub.mobileads.AdViewController
import com.mopub.mobileads.getCurrentCustomEventRewardedAd

/**
 * Returns null when the controller has no base ad class name.
 */
fun AdViewController.currentAdNetwork() =
    baseAdClassName?.toNetworkName()

fun currentAdNetworkForAdId(adId: String) =
    adId.getCurrentCustomEventRewardedAd()?.baseAdClassName?.toNetworkName()

/**
 * Maps a MoPub adapter class name to a network name by its simple class name;
 * any other adapter maps to "mopub".
 */
private fun String.toNetworkName(): String {
    // Only the simple class name is matched, so "com.mopub.mobileads.FacebookInterstitial" is
    // checked as "FacebookInterstitial".
    val adapterName = substringAfterLast('.')

    // Checks run top to bottom, so a name containing both "Facebook" and "Google" maps to
    // "facebook".
    return when {
        adapterName.contains("Facebook") -> "facebook"
        adapterName.contains("AppLovin") -> "app_lovin"
        adapterName.contains("IronSource") -> "iron_source"
        adapterName.contains("Unity") -> "unity"
        adapterName.contains("Verizon") -> "verizon"
        adapterName.contains("Vungle") -> "vungle"
        adapterName.contains("Google") -> "google"
        else -> "mopub"
    }
}
