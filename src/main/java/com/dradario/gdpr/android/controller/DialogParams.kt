/*
 * App name, access mode and legal links that showConsentDialog copies into the dialog arguments,
 * plus privacy parameters.
 */
package com.dradario.gdpr.android.controller

import com.dradario.gdpr.base.ConsentLevel
import com.dradario.gdpr.base.LegalLinks
import com.dradario.gdpr.base.PrivacyParams

data class DialogParams(
        val appName: String,
        val accessMode: ConsentLevel,
        val appLegalInfo: LegalLinks,
        val privacyParams: PrivacyParams
)
