/*
 * Supplies the class name of MoPub's AdColony rewarded-video adapter as this network's placement,
 * with the name read once when the object is first used.
 */
package app.ads.appcenter

import ads.adapter.AdExtrasProvider
import com.mopub.mobileads.AdColonyRewardedVideo

object AppCenterNetwork : AdExtrasProvider {

    /**
     * The placement is the fully qualified class name, package included.
     */
    private val name = AdColonyRewardedVideo::class.java.name

    override val placement: String
        get() = name
}
