package app.consent

import com.dradario.gdpr.android.controller.ConsentStateListener

/**
 * onAdsChanged, onAnalyticsChanged and onReset do nothing; onReady is not implemented here, so subclasses must provide it.
 */
internal abstract class DefaultConsentListener : ConsentStateListener {
    override fun onAdsChanged(enabled: Boolean) = Unit

    override fun onAnalyticsChanged(enabled: Boolean) = Unit

    override fun onReset() = Unit
}
