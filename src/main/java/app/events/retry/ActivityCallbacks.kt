/*
 * No-op bodies for every lifecycle callback, so a subclass overrides only the callbacks it needs
 * and inherits empty handling for the rest.
 */
package app.events.retry

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Empty implementation of [Application.ActivityLifecycleCallbacks] */
open class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
}
