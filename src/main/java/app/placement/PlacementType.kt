/*
 * Two placement kinds stored in PlacementData's type field: FIXED_SET and REPEATED.
 */
package app.placement

enum class PlacementType {
    FIXED_SET, REPEATED
}
