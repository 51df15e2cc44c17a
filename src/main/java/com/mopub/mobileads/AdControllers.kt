/*
 * Extensions declared in the ad library's own package that expose ad controllers and the rewarded
 * ad adapter to outside callers.
 */
package com.mopub.mobileads

/**
 * The controller that loads this ad; it knows which adapter filled the last request.
 */
val MoPubInterstitial.adController: AdViewController?
    get() = adViewController

/**
 * The same controller read, for banner views.
 */
val MoPubView.adController: AdViewController?
    get() = adViewController

/**
 * The adapter that filled the rewarded ad unit named by this id, read from MoPub's package-private
 * rewarded ad data; null when the unit has not been filled.
 */
fun String.getCurrentCustomEventRewardedAd(): AdAdapter? =
    MoPubRewardedAdManager.getRewardedAdData().getAdAdapter(this)
