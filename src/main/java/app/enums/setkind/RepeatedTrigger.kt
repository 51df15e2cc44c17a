/*
 * Matches a placement's event every deltaEventsCount occurrences, counting from startEventsCount.
 */
package app.enums.setkind

import app.placement.RepeatedPlacement

internal class RepeatedTrigger(placement: RepeatedPlacement) :
    TriggerStrategy<RepeatedPlacement>(placement) {

    /**
     * The occurrence arrives already shifted by startEventsCount. A zero delta never matches,
     * which also avoids a modulo by zero, and occurrences before the start are negative and so
     * never match. For example, with start 3 and delta 2, occurrences 3, 5 and 7 match, while 4
     * and 1 do not.
     */
    private fun matchesRepeated(
        eventName: String,
        eventParameters: Map<String, String>?,
        occurrence: Int
    ): Boolean =
        matchesEvent(eventName, eventParameters) &&
                placement.deltaEventsCount != 0 &&
                occurrence >= 0 &&
                occurrence % placement.deltaEventsCount == 0

    override fun matchesWithOffset(
        eventName: String,
        eventParameters: Map<String, String>?,
        occurrence: Int,
        offset: Int
    ): Boolean = matchesRepeated(eventName, eventParameters, occurrence + offset - placement.startEventsCount)

    override fun matches(eventName: String, eventParameters: Map<String, String>?, occurrence: Int): Boolean =
        matchesRepeated(eventName, eventParameters, occurrence - placement.startEventsCount)
}
