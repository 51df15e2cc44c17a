/*
 * Declares the fields every creative carries, including its language; each subclass adds the
 * content it shows.
 */
package com.dradario.custompromos.config.entities.data.creative

import kotlinx.serialization.Serializable

/**
 * Base of the creative entities. The JSON "type" picks the subclass, whose type is fixed.
 */
@Serializable
abstract class CreativeEntity {
    abstract val id: String
    abstract val name: String
    abstract val slug: String
    abstract val type: CreativeTypeEntity
    abstract val language: String
}
