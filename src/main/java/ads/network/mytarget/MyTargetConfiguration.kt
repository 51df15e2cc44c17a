package ads.network.mytarget

import ads.adapter.AdExtrasProvider
import com.mopub.mobileads.MyTargetMopubCustomEventRewardedVideo
import com.my.target.common.c

object MyTargetConfiguration : AdExtrasProvider {
    override val adapterClassName: String = MyTargetMopubCustomEventRewardedVideo::class.java.name

    override fun setAdEnabled(value: Boolean) {
        super.setAdEnabled(value)
        // Runs after the inherited handling and passes the same flag to c.c.
        c.c(value)
    }

    override fun getExtras(): Map<String, String> = super.getExtras()
}
