/*
 * Receives the resolved consent dialog info from ConsentController.
 */
package com.dradario.gdpr.android.controller

import com.dradario.gdpr.base.ConsentDialogInfo

interface ConsentResultListener {
    fun onResult(consentResult: ConsentDialogInfo)
}
