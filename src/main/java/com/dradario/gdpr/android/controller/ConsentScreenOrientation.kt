/*
 * Carries a requested orientation from a launching intent into the started activity as an int
 * extra.
 */
package com.dradario.gdpr.android.controller

import android.app.Activity
import android.content.Intent

internal const val EXTRA_CONSENT_SCREEN_ORIENTATION = "EXTRA_CONSENT_SCREEN_ORIENTATION"

internal fun Intent.putConsentScreenOrientation(screenOrientation: ScreenOrientation) = apply {
    // DefaultOrientation adds no extra, so the receiving activity keeps its own orientation.
    if (screenOrientation is ScreenOrientation.DefinedOrientation) {
        putExtra(EXTRA_CONSENT_SCREEN_ORIENTATION, screenOrientation.activityOrientation)
    }
}

internal fun Activity.setConsentScreenOrientation() {
    if (intent.extras?.containsKey(EXTRA_CONSENT_SCREEN_ORIENTATION) == true) {
        // Applied only when the extra exists, so the -1 fallback is never used.
        requestedOrientation = intent.getIntExtra(EXTRA_CONSENT_SCREEN_ORIENTATION, -1)
    }
}
