/*
 * Shared base for the consent confirmation screens. Each subclass supplies a layout, and onCreate
 * applies the theme and screen orientation carried in the launching Intent before inflating that
 * layout. createIntent is where those extras are written, and each subclass's start helper goes
 * through it so the keys read in onCreate always match.
 */
package com.dradario.gdpr.android.confirmation

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.dradario.gdpr.android.R
import com.dradario.gdpr.android.controller.ScreenOrientation
import com.dradario.gdpr.android.controller.putConsentScreenOrientation
import com.dradario.gdpr.android.controller.setConsentScreenOrientation
import com.dradario.gdpr.android.hideUi

internal abstract class BaseConfirmationActivity : AppCompatActivity() {

    abstract val layoutId: Int

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so that inflated views
        // pick it up. If the extra is missing, GdprTheme is used.
        setTheme(intent.getIntExtra(THEME_RES_ID_KEY, R.style.GdprTheme))
        setConsentScreenOrientation()
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        window?.hideUi()
        // Calls hideUi again each time the system UI visibility changes, so its effect is
        // reapplied whenever the system alters it.
        window?.decorView?.setOnSystemUiVisibilityChangeListener {
            window?.hideUi()
        }
    }

    protected companion object {

        private const val THEME_RES_ID_KEY = "theme_res_id"

        fun <T : BaseConfirmationActivity> createIntent(
            activity: FragmentActivity,
            @StyleRes themeResId: Int,
            screenOrientation: ScreenOrientation,
            clazz: Class<T>
        ): Intent = Intent(activity, clazz)
            .putExtra(THEME_RES_ID_KEY, themeResId)
            .also { it.putConsentScreenOrientation(screenOrientation) }
    }
}
