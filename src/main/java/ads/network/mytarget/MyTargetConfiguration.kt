package ads.network.mytarget

import ads.adapter.AdExtrasProvider
import com.mopub.mobileads.MyTargetMopubCustomEventRewardedVideo
import com.my.target.common.MyTargetPrivacy

object MyTargetConfiguration : AdExtrasProvider {
    override val placement: String = MyTargetMopubCustomEventRewardedVideo::class.java.name

    override fun setAdEnabled(value: Boolean) {
        super.setAdEnabled(value)
        // Runs after the inherited handling and passes the same flag to setUserConsent.
        MyTargetPrivacy.setUserConsent(value)
    }

    override fun getExtras(): Map<String, String> = super.getExtras()
}
