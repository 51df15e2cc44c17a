package app.placement2

import app.placement.PlacementData
import app.placement.PlacementSource

/**
 * Equality compares eventNumbers element by element, so order and duplicates matter.
 */
data class FixedSetPlacement(
    override val data: PlacementData,
    val eventNumbers: List<Int>,
) : PlacementSource
