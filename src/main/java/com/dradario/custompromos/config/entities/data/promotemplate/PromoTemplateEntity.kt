/*
 * Declares what every promo template carries, chiefly an optional list of creatives. Each creative
 * in that list is decoded polymorphically by its own type.
 */
package com.dradario.custompromos.config.entities.data.promotemplate

import com.dradario.custompromos.config.entities.data.creative.CreativeEntity
import kotlinx.serialization.Serializable

/**
 * Base of the promo template entities. The JSON "type" picks the subclass, whose type is fixed.
 */
@Serializable
abstract class PromoTemplateEntity {
    abstract val id: String
    abstract val name: String
    abstract val slug: String
    abstract val type: PromoTemplateTypeEntity
    /**
     * Null when the template's JSON leaves out the creatives.
     */
    abstract val creatives: List<CreativeEntity>?
}
