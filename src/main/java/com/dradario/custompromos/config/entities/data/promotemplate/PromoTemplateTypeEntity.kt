/*
 * Lists the two kinds of promo template; the config picks one for each template through its JSON
 * type.
 */
package com.dradario.custompromos.config.entities.data.promotemplate

import kotlinx.serialization.Serializable

/**
 * Each name is also the JSON "type" of its promo template entity class.
 */
@Serializable
enum class PromoTemplateTypeEntity {
    PROMO, NOTIFICATION
}
