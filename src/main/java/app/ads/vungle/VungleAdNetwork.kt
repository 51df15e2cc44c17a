/*
 * Supplies the class name of MoPub's Vungle rewarded-video adapter as the placement, computed once
 * at object initialisation.
 */
package app.ads.vungle

import ads.adapter.AdExtrasProvider
import com.mopub.mobileads.VungleRewardedVideo

object VungleAdNetwork : AdExtrasProvider {

    /**
     * The placement is the fully qualified class name, package included.
     */
    private val name = VungleRewardedVideo::class.java.name

    override val placement: String
        get() = name
}
