/*
 * Base for placement matching strategies. It holds the placement and provides the shared name and
 * parameter check that subclasses combine with their own occurrence rules.
 */
package app.enums.setkind

import app.placement.PlacementSource

abstract class TriggerStrategy<PlacementT : PlacementSource>
(protected val placement: PlacementT) {

    protected fun matchesEvent(occurredEventName: String, eventParameters: Map<String, String>?): Boolean {
        val placementName = placement.data.eventName
        val triggerParameters = placement.data.eventParams ?: emptyMap()
        val nameMatches = occurredEventName == placementName
        // Every configured parameter pair must appear in the event with the same value, and extra
        // event parameters are allowed. A null map counts as empty, so a placement with no
        // parameters matches any event parameters.
        val containsAll = (eventParameters ?: emptyMap()).entries.containsAll(triggerParameters.entries)
        return nameMatches && containsAll
    }

    abstract fun matchesWithOffset(eventName: String, eventParameters: Map<String, String>?, occurrence: Int, offset: Int): Boolean

    abstract fun matches(eventName: String, eventParameters: Map<String, String>?, occurrence: Int): Boolean
}
