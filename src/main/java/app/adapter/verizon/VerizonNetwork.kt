/*
 * Exposes the Verizon rewarded video adapter's fully qualified class name as its placement.
 */
package app.adapter.verizon

import ads.adapter.AdExtrasProvider
import com.mopub.mobileads.VerizonRewardedVideo

object VerizonNetwork : AdExtrasProvider {

    private val name = VerizonRewardedVideo::class.java.name

    override val placement: String get() = name
}
