/*
 * Exposes the Tapjoy rewarded video adapter's simple class name, without package, as its
 * placement.
 */
package app.adapter.tapjoy

import ads.adapter.AdExtrasProvider
import com.mopub.mobileads.TapjoyRewardedVideo

object TapjoyNetwork : AdExtrasProvider {

    private val simpleName = TapjoyRewardedVideo::class.java.simpleName

    override val placement: String get() = simpleName
}
