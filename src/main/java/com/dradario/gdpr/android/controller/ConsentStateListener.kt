/*
 * Receives consent flag changes, readiness and reset from ConsentController.
 */
package com.dradario.gdpr.android.controller

interface ConsentStateListener {

    fun onReady(ready: Boolean)

    fun onAnalyticsChanged(enabled: Boolean)

    fun onAdsChanged(enabled: Boolean)

    fun onReset()
}
