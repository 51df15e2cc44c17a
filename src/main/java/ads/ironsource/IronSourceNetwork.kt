/*
 * Reports the IronSource rewarded-video adapter class name as this network's placement.
 */
package ads.ironsource

import ads.adapter.AdExtrasProvider
import com.mopub.mobileads.IronSourceRewardedVideo

object IronSourceNetwork : AdExtrasProvider {

    /**
     * The getter reads className when called, so it can be declared below.
     */
    override val placement: String
        get() = className

    private val className = IronSourceRewardedVideo::class.java.name
}
