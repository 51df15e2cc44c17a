/*
 * Pairs the shared placement data with an explicit list of event numbers as one value.
 */
package app.placement

data class FixedSetPlacement(
    override val data: PlacementData,
    val eventNumbers: List<Int>,
) : PlacementSource
