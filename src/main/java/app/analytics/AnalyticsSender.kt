/*
 * Contract for sending one named analytics event with string-valued parameters.
 */
package app.analytics

interface AnalyticsSender {
    fun sendEvent(name: String, params: Map<String, String> = emptyMap())
}
