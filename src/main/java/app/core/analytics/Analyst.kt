/*
 * Events enter through three logEvent forms: name only, name with string parameters, or both with
 * a flag. Switches with empty defaults do nothing unless a module overrides them.
 */
package app.core.analytics

/**
 * One analytics module (or a group of them): takes events and the module's switches.
 */
interface Analyst {

    fun logEvent(event: String, params: Map<String, String>)

    fun logEvent(event: String)

    fun logEvent(event: String, params: Map<String, String>, flag: Boolean)

    fun setLoggingEnabled(enabled: Boolean)

    fun setDebugEnabled(enabled: Boolean) {}

    fun setDeviceTrackingEnabled(enabled: Boolean) {}

    /**
     * The user's consent to personalised data use, as set at start and when it changes.
     */
    fun setPersonalizedAds(allowed: Boolean) {}
}
