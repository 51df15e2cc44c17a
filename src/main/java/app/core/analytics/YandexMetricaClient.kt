/*
 * Each Analyst method forwards to one abstract method that a subclass implements, so the subclass
 * sees only calls in AppMetrica's terms. The flag of the three-argument logEvent becomes
 * sendImmediately. Device tracking and personalised consent both set the same data-collection
 * switch, so whichever call comes last decides.
 */
package app.core.analytics

/**
 * Maps the Analyst members onto AppMetrica's own terms.
 */
abstract class YandexMetricaClient : Analyst {

    abstract fun reportEvent(eventName: String, eventParams: Map<String, String>)

    abstract fun reportEventName(eventName: String)

    abstract fun reportEventWithFlag(eventName: String, sendImmediately: Boolean)

    abstract fun sendEvent(eventName: String, eventParams: Map<String, String>, sendImmediately: Boolean)

    abstract fun setLogEnabled(isEnabled: Boolean)

    abstract fun setDataCollection(isEnabled: Boolean)

    /**
     * Hooks for the activity lifecycle; the subclass drives AppMetrica's sessions itself.
     */
    protected open fun resumeSessionTracking() {}

    protected open fun pauseSessionTracking() {}

    override fun logEvent(event: String, params: Map<String, String>) = reportEvent(event, params)

    override fun logEvent(event: String) = reportEventName(event)

    override fun logEvent(event: String, params: Map<String, String>, flag: Boolean) =
        sendEvent(event, params, flag)

    override fun setLoggingEnabled(enabled: Boolean) = setLogEnabled(enabled)

    override fun setDeviceTrackingEnabled(enabled: Boolean) = setDataCollection(enabled)

    /**
     * Consent is written straight to data collection, so calling this with false after
     * setDeviceTrackingEnabled(true) turns collection off.
     */
    override fun setPersonalizedAds(allowed: Boolean) = setDataCollection(allowed)
}
