/*
 * Tracks the result of an activity started from the presenting activity and turns its result code
 * into promo events. onActivityReady stores the application, the component name and a weak
 * reference, then registers lifecycle callbacks and adds a result listener. The lifecycle
 * callbacks re-attach the listener when an activity with the same component name is created again,
 * and detach it when that activity is destroyed. When a result with the subclass's request code
 * and non-null data arrives, it is mapped to cancel, click or failure events, and then the
 * listener and the lifecycle callbacks are removed.
 */
package com.dradario.custompromos.promos.promo.types

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import app.events.retry.ActivityCallbacks
import app.events.retry.ActivityResultRegistry
import app.utils.isTrue
import promo.data.Promo
import java.lang.ref.WeakReference

/**
 * An abstract promo class that is intended for promos, those show an activity.
 *
 * - Uses a weak reference for presenting activity to prevent memory leaks.
 * - Registers [ActivityResultListener] for handling activity result an recognizing an action that's related to result.
 * When result was handled, all listeners are being unregistered.
 */
internal abstract class ActivityResultPromo<out T : Promo>(config: T, relatedCampaignId: String) :
    BasePromo<T>(config, relatedCampaignId) {
    private inner class LifecycleCallbacks : ActivityCallbacks() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Only an activity with the same component as the presenter is tracked again, for
            // example after it is recreated, and the weak reference is moved to the new instance.
            if (activity is ActivityResultRegistry && activity.isSameActivity()) {
                activityRef = WeakReference(activity)
                activity.addActivityResultListener()
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity is ActivityResultRegistry && activity.isSameActivity()) {
                activity.removeActivityResultListener()
            }
        }
    }

    private inner class ActivityResultListener : ActivityResultRegistry.ActivityResultListener {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            // A result is claimed only when it carries this promo's request code and data is
            // present, and the return value reports whether it was claimed.
            val requestValidated = requestCode == this@ActivityResultPromo.requestCode && data != null
            if (requestValidated) {
                // A missing extra yields -1, which matches no branch, so no event fires but the
                // cleanup below still runs.
                val result = data?.getIntExtra("PromoActivity.Result", -1)
                when (result) {
                    // cancelled
                    0 -> {
                        cancel()
                        close()
                    }
                    // clicked
                    4541 -> {
                        click()
                        close()
                    }
                    // not available
                    5567 -> failToShow()
                }
                // Cleanup runs for every claimed result, so a later result with the same code is
                // no longer handled by this promo.
                activityRef?.get()?.removeActivityResultListener()
                application?.unregisterLifecycle()
            }
            return requestValidated
        }
    }

    private var activityRef: WeakReference<ActivityResultRegistry>? = null

    private var application: Application? = null
    private var componentName: ComponentName? = null
    private val lifecycleCallbacks = LifecycleCallbacks()
    private val activityResultListener = ActivityResultListener()

    abstract val requestCode: Int

    private fun Application.registerLifecycle() {
        registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    private fun ActivityResultRegistry.addActivityResultListener() {
        addResultListener(activityResultListener)
    }

    private fun Activity.isSameActivity(): Boolean {
        return this@ActivityResultPromo.componentName?.equals(componentName).isTrue()
    }

    private fun Application.unregisterLifecycle() {
        unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    private fun ActivityResultRegistry.removeActivityResultListener() {
        removeResultListener(activityResultListener)
    }

    override fun onActivityReady(activity: Activity) {
        if (activity is ActivityResultRegistry) {
            this.application = activity.application
            this.componentName = activity.componentName
            this.activityRef = WeakReference(activity)
            activity.application.registerLifecycle()
            activity.addActivityResultListener()
        }
    }
}
