/*
 * Builds a PlacementTrigger from placement entities mapped by PlacementMapper and checks when
 * shouldTrigger and shouldTriggerWithOffset answer true for an event name, its params and an event
 * number.
 */
package app.enums.setkind

import app.campaign.mapper.PlacementMapper
import com.dradario.custompromos.config.entities.data.placement.types.FixedSetPlacementEntity
import com.dradario.custompromos.config.entities.data.placement.types.RepeatedPlacementEntity
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Placements from the config trigger on their event name and parameters, at the listed event
 * numbers or from a start every so many events.
 */
class PlacementTriggerTest {

    private val mapper = PlacementMapper()

    @Test
    fun fixedSetTriggersOnListedNumbersOfTheMatchingEvent() {
        val trigger = PlacementTrigger(
            mapper.map(FixedSetPlacementEntity("p", "p", "p", "level_done", mapOf("level" to "5"), listOf(1, 3)))
        )
        // Params beyond the placement's own do not stop a match; a different level value does.
        val params = mapOf("level" to "5", "extra" to "x")
        // The listed numbers 1 and 3 fire, 2 does not.
        assertEquals(listOf(true, false, true), (1..3).map { trigger.shouldTrigger("level_done", params, it) })
        assertEquals(false, trigger.shouldTrigger("level_done", mapOf("level" to "4"), 1))
        assertEquals(false, trigger.shouldTrigger("other", params, 1))
        // Event 2 with offset 1 fires.
        assertEquals(true, trigger.shouldTriggerWithOffset("level_done", params, 2, 1))
    }

    @Test
    fun repeatedTriggersFromItsStartEverySoManyEvents() {
        // Starts at 2 and repeats every 3 events, with no params to match.
        val trigger = PlacementTrigger(mapper.map(RepeatedPlacementEntity("p", "p", "p", "tap", null, 2, 3)))
        // Of events 1 to 9, only 2, 5 and 8 fire: the start, then every third after it.
        assertEquals(listOf(2, 5, 8), (1..9).filter { trigger.shouldTrigger("tap", null, it) })
        // Event 4 with offset 1 fires because 4 plus 1 is 5, in the series; 4 minus 1 would be 3,
        // which is not.
        assertEquals(true, trigger.shouldTriggerWithOffset("tap", null, 4, 1))
    }
}
