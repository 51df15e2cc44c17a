package app.placement2

import app.placement.PlacementData
import app.placement.PlacementSource

/**
 * Two placements are equal only when data and both counts match.
 */
data class RepeatedPlacement(
    override val data: PlacementData,
    val startEventsCount: Int,
    val deltaEventsCount: Int,
) : PlacementSource
