/*
 * Base for full-screen ads that turns any load request into a parameterless loadAdContent call and
 * passes subclass load results to the base class's notify methods, converting MoPub error codes to
 * the shared error type first.
 */
package ads.adapter

import android.app.Activity
import android.util.Log
import ads.core.ActivityAdvt
import ads.core.AdvtType
import ads.core.Advertisement.AdvtParams
import ads.mapping.mapToAdvtError
import com.mopub.mobileads.MoPubErrorCode

abstract class FullScreenAdapter(activity: Activity, type: AdvtType, autoShow: Boolean) : ActivityAdvt(activity, type, autoShow) {

    override fun loadWith(params: AdvtParams?) {
        // Params are logged and then dropped, so a load with params behaves exactly like
        // load(null).
        if (params != null) Log.d("Ads", "${this::class.java.simpleName} load(params) is not implemented. Loading without params... load(null)")
        loadAdContent()
    }

    protected abstract fun loadAdContent()

    protected fun reportLoadError(errorCode: MoPubErrorCode) {
        notifyFailedToLoad(errorCode.mapToAdvtError())
    }

    protected fun reportLoaded() {
        notifyLoaded()
    }
}
