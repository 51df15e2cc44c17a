/*
 * Describes a placement with its type, event name and an event-parameter map that may be null.
 */
package app.placement

data class PlacementData(
    val id: String,
    val name: String,
    val slug: String,
    val type: PlacementType,
    val eventName: String,
    val eventParams: Map<String, String>?
)
