/*
 * A variant of the privacy settings screen that also shows a contact-support line and makes the
 * confirm dialog non-closable. It runs the parent's onCreate first, then reveals the contact text
 * that the parent hid and re-registers the confirm button with closable set to false.
 */
package com.dradario.gdpr.android.confirmation

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentActivity
import com.dradario.gdpr.android.R
import com.dradario.gdpr.android.addClickableSpan
import com.dradario.gdpr.android.controller.ScreenOrientation

internal class PrivacySettingsWithContactActivity : PrivacySettingsActivity() {

    companion object {

        fun start(
            activity: FragmentActivity,
            @StyleRes themeResId: Int,
            screenOrientation: ScreenOrientation
        ) {
            activity.startActivity(
                createIntent(activity, themeResId, screenOrientation, PrivacySettingsWithContactActivity::class.java)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = getString(R.string.analytics_settings_contact_support)
        val keyWord = getString(R.string.analytics_settings_contact_support_clickable)
        with(findViewById<TextView>(R.id.analytics_settings_contact)) {
            visibility = View.VISIBLE
            // LinkMovementMethod is needed so that the clickable span inside this TextView
            // receives taps.
            movementMethod = LinkMovementMethod.getInstance()
            val spannableString = SpannableString(text)
            // Tapping the keyword within the text invokes ContactSupportAction, which resets
            // ConsentController's listeners.
            spannableString.addClickableSpan(this@PrivacySettingsWithContactActivity, keyWord, ContactSupportAction)
            this@with.text = spannableString
        }
        // Replaces the listener the parent set up with one that passes closable = false.
        setupConfirmButton(false)
    }
}
