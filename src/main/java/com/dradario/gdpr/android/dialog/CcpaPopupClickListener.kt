/*
 * A stateless click handler that opens the privacy settings without a contact link, logged as
 * popup.
 */
package com.dradario.gdpr.android.dialog

import android.view.View
import com.dradario.gdpr.android.controller.ConsentController

internal object CcpaPopupClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        ConsentController.showPopup()
    }
}
