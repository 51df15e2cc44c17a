/*
 * Decodes a system alert creative: a title, a body and two button texts, one for the action and
 * one for closing. Every field is required.
 */
package com.dradario.custompromos.config.entities.data.creative.types

import com.dradario.custompromos.config.entities.data.creative.CreativeEntity
import com.dradario.custompromos.config.entities.data.creative.CreativeTypeEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("SYSTEM_ALERT")
class SystemAlertCreativeEntity(
    override val id: String,
    override val name: String,
    override val slug: String,
    override val language: String,
    val titleText: String,
    val bodyText: String,
    val actionButtonText: String,
    val closeButtonText: String,
) : CreativeEntity() {
    /**
     * Not serialized; "SYSTEM_ALERT" as the JSON type selects this class, and this value matches
     * it.
     */
    override val type get() = CreativeTypeEntity.SYSTEM_ALERT
}
