package com.dradario.custompromos.config.entities.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The body of the config request: who asks, from which app and device, with the user's segments.
 */
@Serializable
class ConfigRequestEntity(
    val platform: String,
    val userId: String,
    val osVersion: String,
    val version: String,
    val installVersion: String,
    val language: String,
    val country: String,
    val deviceType: String,
    val deviceModel: String,
    val segments: JsonElement,
)
