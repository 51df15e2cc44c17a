/*
 * Decodes a placement that carries a list of event numbers, read from the key "event_numbers";
 * eventParams may be left out.
 */
package com.dradario.custompromos.config.entities.data.placement.types

import com.dradario.custompromos.config.entities.data.placement.PlacementEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementTypeEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * It has no serial name of its own; PlacementEntitySerializer chooses this class for a placement
 * JSON.
 */
@Serializable
class FixedSetPlacementEntity(
    override val id: String,
    override val name: String,
    override val slug: String,
    override val eventName: String,
    override val eventParams: Map<String, String>? = null,
    @SerialName("event_numbers") val eventNumbers: List<Int>,
) : PlacementEntity() {
    /**
     * Fixed to FIXED_SET and not serialized, since it has no backing field.
     */
    override val type get() = PlacementTypeEntity.FIXED_SET
}
