/*
 * Decides which analytics event names may be tracked, using a white list that can be replaced at
 * runtime; params play no part in the decision.
 */
package brain.games.tricky.brain.teasers.amplitude

import app.core.analytics.EventFilter

class AmplitudeEventFilter : EventFilter {

    private var eventWhiteList: List<String>? = null

    private fun List<String>.containsIgnoreCase(event: String): Boolean {
        return any { whiteListEvent -> event.equals(whiteListEvent, true) }
    }

    fun setEventWhiteList(events : List<String>) {
        eventWhiteList = events
    }

    override fun shouldTrack(eventName: String, params: Map<String, String>): Boolean {
        // Without a white list every event is logged
        return if (eventWhiteList == null) {
            true
        } else {
            // An empty list blocks every event; matching ignores case, so "Level_Start" passes a
            // list holding "level_start".
            eventWhiteList!!.contains(eventName) or eventWhiteList!!.containsIgnoreCase(eventName)
        }
    }
}
