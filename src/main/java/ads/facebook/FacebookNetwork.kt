/*
 * Supplies the Facebook rewarded-video adapter class name as this network's placement.
 */
package ads.facebook

import ads.adapter.AdExtrasProvider
import com.mopub.mobileads.FacebookRewardedVideo

object FacebookNetwork : AdExtrasProvider {

    private val className = FacebookRewardedVideo::class.java.name

    override val placement: String
        get() = className
}
