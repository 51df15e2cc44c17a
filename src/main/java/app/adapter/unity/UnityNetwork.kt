/*
 * Exposes the Unity rewarded video adapter's fully qualified class name as its placement.
 */
package app.adapter.unity

import ads.adapter.AdExtrasProvider
import com.mopub.mobileads.UnityRewardedVideo

object UnityNetwork : AdExtrasProvider {

    private val name = UnityRewardedVideo::class.java.name

    override val placement: String get() = name
}
