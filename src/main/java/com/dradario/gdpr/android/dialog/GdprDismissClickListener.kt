package com.dradario.gdpr.android.dialog

import android.view.View
import com.dradario.gdpr.android.controller.ConsentController

/**
 * A stateless click handler for the GDPR accept button that grants both consents.
 */
internal object GdprDismissClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        ConsentController.acceptAll()
    }
}
