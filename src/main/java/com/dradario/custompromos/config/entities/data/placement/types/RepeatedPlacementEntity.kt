/*
 * Decodes a placement with a starting number and a repeat step, read from "starting_from" and
 * "repeat_every". Both are required; eventParams is optional.
 */
package com.dradario.custompromos.config.entities.data.placement.types

import com.dradario.custompromos.config.entities.data.placement.PlacementEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementTypeEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No serial name here; PlacementEntitySerializer decides when a JSON placement becomes this class.
 */
@Serializable
class RepeatedPlacementEntity(
    override val id: String,
    override val name: String,
    override val slug: String,
    override val eventName: String,
    override val eventParams: Map<String, String>? = null,
    @SerialName("starting_from") val startingFrom: Int,
    @SerialName("repeat_every") val repeatEvery: Int,
) : PlacementEntity() {
    /**
     * Fixed to REPEATED; because it has only a getter, it never appears in the JSON.
     */
    override val type get() = PlacementTypeEntity.REPEATED
}
