/*
 * Supplies the class name of MoPub's GooglePlayServicesRewardedVideo adapter as the placement,
 * read once when the object is first used and returned unchanged on every get.
 */
package app.ads.appopen

import ads.adapter.AdExtrasProvider
import com.mopub.mobileads.GooglePlayServicesRewardedVideo

object AppOpenAdsNetwork : AdExtrasProvider {

    /**
     * The placement is the fully qualified class name of the Google (AdMob) adapter.
     */
    private val name = GooglePlayServicesRewardedVideo::class.java.name

    override val placement: String
        get() = name
}
