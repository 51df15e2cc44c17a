/*
 * Base DialogFragment for the consent dialogs. Subclasses read DialogArguments from the fragment's
 * bundle and build their views in a context themed with the passed theme resource. Creating any
 * subclass records in PreferenceStorage that the dialog was shown. The companion show picks the
 * subclass by dialog type and waits for the activity's next ON_RESUME before showing it.
 */
package com.dradario.gdpr.android.dialog

import android.os.Bundle
import android.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dradario.gdpr.android.DialogArguments
import com.dradario.gdpr.android.storage.PreferenceStorage
import com.dradario.gdpr.base.ConsentLevel
import com.dradario.gdpr.base.DialogType

internal abstract class ConsentDialog : DialogFragment() {

    abstract val dialogTag: String

    /**
     * requireArguments throws unless show, or a caller, has set the bundle.
     */
    protected val args by lazy { DialogArguments.fromBundle(requireArguments()) }

    private val store: PreferenceStorage by lazy { PreferenceStorage(requireContext()) }

    protected val themedContext: ContextThemeWrapper by lazy {
        ContextThemeWrapper(requireContext(), args.themeResId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set for both GDPR and CCPA subclasses, and again each time the fragment is recreated.
        store.isGdprDialogShown = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun show(fragmentActivity: FragmentActivity, arguments: DialogArguments) {
            val dialog = when (arguments.dialogType) {
                DialogType.GDPR -> GdprConsentDialog()
                DialogType.CCPA -> CcpaConsentDialog()
                else -> return
            }
            dialog.arguments = arguments.toBundle()
            // Only LIGHT access lets the user dismiss the dialog with back or by tapping outside.
            dialog.isCancelable = arguments.accessMode == ConsentLevel.LIGHT
            fragmentActivity.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume() {
                    dialog.show(fragmentActivity.supportFragmentManager, dialog.dialogTag)
                    // Removing the observer after the first resume keeps the dialog from being
                    // shown again on later resumes.
                    fragmentActivity.lifecycle.removeObserver(this)
                }
            })
        }

    }

}
