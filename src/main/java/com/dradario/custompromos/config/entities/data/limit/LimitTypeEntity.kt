/*
 * The kinds of limit that a LimitEntity can apply.
 */
package com.dradario.custompromos.config.entities.data.limit

import kotlinx.serialization.Serializable

@Serializable
enum class LimitTypeEntity {
    IMPRESSIONS, ACCEPTS, DECLINES, FREQUENCY
}
