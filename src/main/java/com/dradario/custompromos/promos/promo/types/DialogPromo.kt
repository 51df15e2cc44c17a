package com.dradario.custompromos.promos.promo.types

import android.app.Activity
import android.app.Application
import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import app.events.retry.ActivityCallbacks
import app.utils.isTrue
import promo.data.Promo

/**
 * An abstract promo class that is intended for promos, those show a dialog.
 *
 * - Registers [DialogLifecycleCallbacks] for handling pause/resume activity flows to close and open dialog.
 * - implements the logic for delayed showing dialog to avoid showing over other activities.
 * When our activity is in foreground, [dialog] is visible, else it's invisible and will becomes visible as our activity
 * returns in foreground.
 * - If the dialog was closed by [closeDialog], it won't be shown again when our activity returns in foreground.
 *
 * Note: the activity class is saved to tell the promo's activity from other activities in [DialogLifecycleCallbacks].
 */
internal abstract class DialogPromo<out T : Promo>(config: T, relatedCampaignId: String) :
    BasePromo<T>(config, relatedCampaignId) {

    /**
     * The dialog is hidden whenever any activity pauses and shown again when the promo's activity
     * resumes.
     */
    private inner class DialogLifecycleCallbacks : ActivityCallbacks() {

        /**
         * Matching is by class rather than instance, so a recreated activity of the same class
         * still counts.
         */
        private val Activity.isSameActivity: Boolean
            get() = activityClass?.equals(javaClass).isTrue()

        override fun onActivityPaused(activity: Activity) {
            // Passing false keeps dismissed unset, so the next resume of the same activity shows
            // the dialog again.
            dismissDialog(false)
        }

        override fun onActivityResumed(activity: Activity) {
            // Resuming a different activity keeps tracking, so the dialog shows again when the
            // promo's activity returns.
            if (activity.isSameActivity) {
                if (!dismissed) {
                    showDialog()
                }
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Tracking stops once the promo's activity is finished for good.
            if (activity.isSameActivity && activity.isFinishing) {
                unregisterLifecycleCallbacks()
            }
        }
    }

    abstract fun createDialogBuilder(activity: Activity): AlertDialog.Builder

    /**
     * The dialog is closed before click and close are reported.
     */
    protected fun closeDialogWithClickAction() = closeDialog().also {
        click()
        close()
    }

    protected fun closeAsCancelled() = closeDialog().also {
        cancel()
        close()
    }

    private var dialog: Dialog? = null
    private var activityClass: Class<out Activity>? = null
    private var application: Application? = null

    private val lifecycleCallbacks = DialogLifecycleCallbacks()
    /**
     * This is true until showDialog runs, and closeDialog sets it again so a resume does not
     * reopen a closed dialog.
     */
    private var dismissed: Boolean = true

    private fun dismissDialog(dismissed: Boolean) {
        this.dismissed = dismissed
        dialog?.dismiss()
    }

    private fun registerLifecycleCallbacks() {
        // Unregistering first avoids receiving each callback twice if onActivityReady runs again.
        unregisterLifecycleCallbacks()
        application?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    private fun showDialog() {
        dismissed = false
        dialog?.show()
    }

    private fun unregisterLifecycleCallbacks() {
        application?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    private fun closeDialog() {
        dismissDialog(true)
        unregisterLifecycleCallbacks()
    }

    override fun onActivityReady(activity: Activity) {
        application = activity.application
        activityClass = activity.javaClass
        dialog = createDialogBuilder(activity).create()
        // The dialog is shown before the callbacks are registered.
        showDialog()
        registerLifecycleCallbacks()
    }
}
