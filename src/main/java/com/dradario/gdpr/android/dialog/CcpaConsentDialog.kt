/*
 * Builds the CCPA consent dialog from the shared consent layout. It sets the CCPA title and body
 * and reveals the CCPA-only group. The accept button grants both consents, and the second button
 * opens the privacy settings as a popup.
 */
package com.dradario.gdpr.android.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.dradario.gdpr.android.R

internal class CcpaConsentDialog : ConsentDialog() {

    override val dialogTag = "CcpaConsentDialog"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(themedContext)
        val view = LayoutInflater.from(themedContext).inflate(R.layout.dialog_consent, null)
        builder.setView(view)

        view.findViewById<TextView>(R.id.tv_consent_title)
            .text = getString(R.string.ccpa_title)
        view.findViewById<TextView>(R.id.tv_consent_body)
            .text = getString(R.string.ccpa_body)

        view.findViewById<TextView>(R.id.btn_accept).setOnClickListener(CcpaDismissClickListener)
        // GdprConsentDialog inflates the same layout and leaves this group untouched.
        view.findViewById<Group>(R.id.gr_consent_ccpa).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.btn_popup).setOnClickListener(CcpaPopupClickListener)

        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
