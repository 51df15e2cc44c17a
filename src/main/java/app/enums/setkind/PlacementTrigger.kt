/*
 * Adapts a placement to PromoTrigger. It picks a matching strategy once, at construction, from the
 * placement's type, and passes both trigger checks straight to that strategy.
 */
package app.enums.setkind

import app.placement.PlacementSource
import app.placement.PlacementType
import app.placement.FixedSetPlacement
import app.placement.RepeatedPlacement
import promo.trigger.PromoTrigger

class PlacementTrigger(override val placement: PlacementSource) : PromoTrigger {

    override val placementName: String = placement.data.eventName

    private val parameters: Map<String, String> = emptyMap()

    /**
     * Created during construction. The placement's declared type must agree with its actual class,
     * or the cast in createStrategy throws when the trigger is built.
     */
    private val strategy: TriggerStrategy<*> = createStrategy(placement)

    override fun shouldTrigger(
        eventName: String,
        eventParameters: Map<String, String>?,
        eventOccurrence: Int
    ): Boolean = strategy.matches(eventName, eventParameters, eventOccurrence)

    override fun shouldTriggerWithOffset(
        eventName: String,
        eventParameters: Map<String, String>?,
        eventOccurrence: Int,
        offset: Int
    ): Boolean = strategy.matchesWithOffset(eventName, eventParameters, eventOccurrence, offset)

    private fun createStrategy(placement: PlacementSource): TriggerStrategy<*> =
        when (placement.data.type) {
            // FIXED_SET placements match listed occurrences, and REPEATED placements match at a
            // fixed interval.
            PlacementType.FIXED_SET -> FixedSetTrigger(placement as FixedSetPlacement)
            PlacementType.REPEATED -> RepeatedTrigger(placement as RepeatedPlacement)
        }
}
