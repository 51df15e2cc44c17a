/*
 * setPersonalizedAds forwards to setDeviceTrackingEnabled, so a subclass that overrides only the
 * latter also follows consent changes.
 */
package app.core.analytics

/**
 * Base of the SDK modules: the constructor takes the consent read at start. For a module that
 * does not handle consent itself, consent is its device tracking.
 */
abstract class BaseAnalyst(consentGranted: Boolean) : Analyst {

    override fun setPersonalizedAds(allowed: Boolean) {
        setDeviceTrackingEnabled(allowed)
    }
}
