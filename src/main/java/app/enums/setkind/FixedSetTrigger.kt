/*
 * Matches a placement's event only on the occurrence numbers listed in its eventNumbers.
 */
package app.enums.setkind

import app.placement.FixedSetPlacement

internal class FixedSetTrigger(placement: FixedSetPlacement) :
    TriggerStrategy<FixedSetPlacement>(placement) {

    /**
     * The name and parameter check and the occurrence lookup must both pass. For example, with
     * eventNumbers {1, 3}, occurrence 3 matches and occurrence 2 does not.
     */
    private fun matchesFixed(eventName: String, eventParameters: Map<String, String>?, occurrence: Int): Boolean =
        matchesEvent(eventName, eventParameters) && placement.eventNumbers.contains(occurrence)

    /**
     * The offset is added before the lookup, so occurrence 2 with offset 1 is checked as 3.
     */
    override fun matchesWithOffset(
        eventName: String,
        eventParameters: Map<String, String>?,
        occurrence: Int,
        offset: Int
    ): Boolean = matchesFixed(eventName, eventParameters, occurrence + offset)

    override fun matches(eventName: String, eventParameters: Map<String, String>?, occurrence: Int): Boolean =
        matchesFixed(eventName, eventParameters, occurrence)
}
