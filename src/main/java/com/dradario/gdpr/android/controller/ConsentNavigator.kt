/*
 * Routes the consent flow's UI actions through the last recorded host activity, which it holds
 * weakly. It uses that activity to show and dismiss the consent dialog and to start the
 * confirmation, settings and web screens. updateActivityRef and clearActivity keep the reference
 * current as activities come and go. Every other method does nothing when no activity is held or
 * it has been collected.
 */
package com.dradario.gdpr.android.controller

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.dradario.gdpr.android.DialogArguments
import com.dradario.gdpr.android.WebActivity
import com.dradario.gdpr.android.confirmation.BaseConfirmationActivity
import com.dradario.gdpr.android.confirmation.DataShareConfirmationActivity
import com.dradario.gdpr.android.confirmation.PrivacySettingsActivity
import com.dradario.gdpr.android.confirmation.PrivacySettingsWithContactActivity
import com.dradario.gdpr.android.dialog.ConsentDialog
import com.dradario.gdpr.base.ConsentDialogInfo
import java.lang.ref.WeakReference

internal class ConsentNavigator {

    /**
     * Weak so a destroyed activity is not kept alive; null before the first update and after
     * clearActivity.
     */
    private var activityRef: WeakReference<FragmentActivity>? = null

    fun updateActivityRef(activity: FragmentActivity) {
        // Skips the activity already held and the SDK's own confirmation and web screens, so
        // opening those keeps the earlier host as the launch point.
        if (activity != activityRef?.get()
                && activity !is BaseConfirmationActivity
                && activity !is WebActivity
        ) {
            activityRef = WeakReference(activity)
        }
    }

    /**
     * Clears only when the given activity is the one held, so destroying some other activity
     * leaves the current host in place.
     */
    fun clearActivity(activity: FragmentActivity) {
        if (activity == activityRef?.get()) {
            activityRef = null
        }
    }

    fun showConsentDialog(
            params: DialogParams,
            consentResult: ConsentDialogInfo,
            themeResId: Int
    ) {
        // Arguments combine the app-level params with the dialog type and minimum age taken from
        // the consent result.
        activityRef?.get()?.also {
            ConsentDialog.show(
                    it,
                    DialogArguments(
                            dialogType = consentResult.dialogType,
                            appName = params.appName,
                            age = consentResult.minAge,
                            themeResId = themeResId,
                            accessMode = params.accessMode,
                            appLegalInfo = params.appLegalInfo
                    )
            )
        }
    }

    fun closeConsentScreen() {
        activityRef?.get()?.let { activity ->
            val fragmentManager = activity.supportFragmentManager
            // Dismisses every ConsentDialog fragment in the host's fragment manager, not just the
            // first.
            fragmentManager.fragments
                    .filterIsInstance<ConsentDialog>()
                    .forEach(DialogFragment::dismiss)

            // Bring the host activity back on top, clearing the screens opened above it; single
            // top keeps the existing host instead of recreating it
            val intent = Intent(activity, activity.javaClass).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // Lets the relaunched host tell that it was brought back from the consent flow.
                putExtra("extra_closed_from_consent", true)
            }
            activity.startActivity(intent)
        }
    }

    fun openDataShareConfirmation(
            themeResId: Int,
            screenOrientation: ScreenOrientation
    ) {
        activityRef?.get()?.also {
            DataShareConfirmationActivity.start(it, themeResId, screenOrientation)
        }
    }

    fun openWebPage(
            title: String,
            url: String,
            screenOrientation: ScreenOrientation
    ) {
        activityRef?.get()?.also {
            // A missing web activity is only printed, so the call then opens nothing.
            try {
                it.startActivity(WebActivity.createIntent(it, title, url, screenOrientation))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    fun openPrivacySettings(
            withContact: Boolean,
            themeResId: Int,
            screenOrientation: ScreenOrientation
    ) {
        activityRef?.get()?.also {
            // withContact picks the settings screen; both receive the same themeResId and
            // orientation.
            if (withContact) {
                PrivacySettingsWithContactActivity.start(it, themeResId, screenOrientation)
            } else {
                PrivacySettingsActivity.start(it, themeResId, screenOrientation)
            }
        }
    }

}
