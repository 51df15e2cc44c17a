/*
 * Contract every analytics event meets: a name plus optional string parameters.
 */
package ads.advt.analytics

interface AnalyticsEvent {
    val eventName: String
    val params: Map<String, String>?
}
