/*
 * Contract for any type that supplies a PlacementData descriptor through data.
 */
package app.placement

interface PlacementSource {
    val data: PlacementData
}
