/*
 * Describes one limit from the config: its kind, a numeric value, and whether an app update resets
 * it.
 */
package com.dradario.custompromos.config.entities.data.limit

import kotlinx.serialization.Serializable

@Serializable
class LimitEntity(
    val id: String,
    val name: String,
    val slug: String,
    val type: LimitTypeEntity,
    val value: Int,
    val resetOnAppUpdate: Boolean,
)
