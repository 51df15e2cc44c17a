/*
 * Empty bodies for the paused, save-state, started and stopped callbacks, so subclasses only
 * implement created, resumed and destroyed.
 */
package com.dradario.gdpr.android.controller

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal abstract class SimpleActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
}
