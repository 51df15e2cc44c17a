/*
 * Declares what every placement carries: the name of the event it listens for and optional params
 * of that event.
 */
package com.dradario.custompromos.config.entities.data.placement

import app.promo.serializers.PlacementEntitySerializer
import kotlinx.serialization.Serializable

/**
 * Base of the placement entities; PlacementEntitySerializer picks the subclass from the fields
 * present, and the subclass fixes the type.
 */
@Serializable(with = PlacementEntitySerializer::class)
abstract class PlacementEntity {
    abstract val id: String
    abstract val name: String
    abstract val slug: String
    abstract val type: PlacementTypeEntity
    abstract val eventName: String
    /**
     * Null when the config gives no params for the event.
     */
    abstract val eventParams: Map<String, String>?
}
