/*
 * Event sink whose logEventName sends a bare name with an empty parameter map.
 */
package app.analytics.logger

interface EventLogger {

    fun logEvent(name: String, params: Map<String, String>)

    fun logEventName(name: String) {
        logEvent(name, emptyMap())
    }
}
