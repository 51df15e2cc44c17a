/*
 * Takes the event name and its string parameters; true means send.
 */
package app.core.analytics

/**
 * Decides whether a module sends an event.
 */
interface EventFilter {
    fun shouldTrack(eventName: String, params: Map<String, String>): Boolean
}
