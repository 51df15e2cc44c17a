/*
 * Forwards each activity lifecycle event to the matching MoPub lifecycle call, except for two
 * IronSource activities. It sees only events that occur after the initializer registers it, which
 * happens when SDK setup finishes. Instance-state saving is not forwarded.
 */
package ads.mopub

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.mopub.common.MoPub

class MoPubLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Matches exact class names, so subclasses and other IronSource activities still get
     * forwarded.
     */
    private fun Activity.isExcludedActivity(): Boolean =
        javaClass.name in arrayOf("com.ironsource.sdk.controller.InterstitialActivity", "com.ironsource.sdk.controller.ControllerActivity")

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!activity.isExcludedActivity()) {
            MoPub.onCreate(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (!activity.isExcludedActivity()) {
            MoPub.onDestroy(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (!activity.isExcludedActivity()) {
            MoPub.onPause(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (!activity.isExcludedActivity()) {
            MoPub.onResume(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (!activity.isExcludedActivity()) {
            MoPub.onStart(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (!activity.isExcludedActivity()) {
            MoPub.onStop(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // no-op
    }
}
