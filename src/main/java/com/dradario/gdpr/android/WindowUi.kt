/*
 * Hides the status and navigation bars in sticky immersive mode and lays content out as if the
 * bars were absent; a swipe shows them only temporarily.
 */
package com.dradario.gdpr.android

import android.view.View
import android.view.Window

@Suppress("DEPRECATION")
internal fun Window.hideUi() {
    decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LOW_PROFILE
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            or View.SYSTEM_UI_FLAG_FULLSCREEN) // hide status bar
}
