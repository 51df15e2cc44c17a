/*
 * Decoded by constant name, so the JSON must use these exact upper-case strings.
 */
package com.dradario.custompromos.config.entities.data.campaign

import kotlinx.serialization.Serializable

@Serializable
enum class CampaignStatusEntity {
    RUNNING, SUSPENDED, ARCHIVED
}
