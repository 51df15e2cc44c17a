/*
 * A callable object used as the contact-support click action; invoking it only resets
 * ConsentController's listeners.
 */
package com.dradario.gdpr.android.confirmation

import com.dradario.gdpr.android.controller.ConsentController

internal object ContactSupportAction : () -> Unit {
    override fun invoke() = openContactSupport()

    private fun openContactSupport() {
        ConsentController.resetListeners()
    }
}
