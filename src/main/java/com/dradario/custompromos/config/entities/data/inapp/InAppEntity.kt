/*
 * Holds an in-app product from the config as its id and type, both required strings.
 */
package com.dradario.custompromos.config.entities.data.inapp

import kotlinx.serialization.Serializable

@Serializable
class InAppEntity(
    val productId: String,
    val productType: String,
)
