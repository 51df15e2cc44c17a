/*
 * Gives an ad-extras provider whose placement is the fully qualified class name of the imported
 * rewarded-video adapter.
 */
package ads.network.info

import ads.adapter.AdExtrasProvider
import com.mopub.mobileads.AppLovinRewardedVideo

internal object AppLovinNetworkInfo : AdExtrasProvider {

    private val className = AppLovinRewardedVideo::class.java.name

    override val placement: String get() = className
}
