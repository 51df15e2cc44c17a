/*
 * Pairs placement data with a start event count and a delta event count.
 */
package app.placement

data class RepeatedPlacement(
    override val data: PlacementData,
    val startEventsCount: Int,
    val deltaEventsCount: Int,
) : PlacementSource
