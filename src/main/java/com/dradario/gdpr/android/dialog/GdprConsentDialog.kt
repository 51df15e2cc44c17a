/*
 * Builds the GDPR consent dialog. The title includes the app name. The body is formatted from the
 * legal info and the minimum age, with the terms and privacy phrases made tappable so that they
 * open web pages through ConsentController. The accept button grants both consents.
 */
package com.dradario.gdpr.android.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dradario.gdpr.android.R
import com.dradario.gdpr.android.addClickableSpan
import com.dradario.gdpr.android.controller.ConsentController

internal class GdprConsentDialog : ConsentDialog() {

    override val dialogTag: String = "GdprConsentDialog"

    private fun bindLegalText(view: View) {
        val term = getString(R.string.gdpr_term_of_use)
        val policy = getString(R.string.gdpr_privacy_policy_1)
        val age = args.age.toString()
        val appLegalInfo = args.appLegalInfo

        // The app title fills two format arguments, followed by the terms label, the policy label
        // and the age.
        val consentBody = getString(
            R.string.gdpr_body,
            appLegalInfo.title,
            appLegalInfo.title,
            term,
            policy,
            age
        )

        view.findViewById<TextView>(R.id.tv_consent_body).apply {
            // Without LinkMovementMethod, the clickable spans would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()

            val spannable = SpannableString(consentBody).apply {
                addClickableSpan(themedContext, term) {
                    ConsentController.showTermsOfUse(appLegalInfo)
                }
                addClickableSpan(themedContext, policy) {
                    ConsentController.showPrivacyPolicy(appLegalInfo)
                }
            }
            text = spannable
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(themedContext)
        val view = LayoutInflater.from(themedContext).inflate(R.layout.dialog_consent, null)
        builder.setView(view)
        view.findViewById<TextView>(R.id.tv_consent_title)
            .text = getString(R.string.gdpr_title, args.appName)
        view.findViewById<TextView>(R.id.btn_accept).setOnClickListener(GdprDismissClickListener)

        bindLegalText(view)

        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
