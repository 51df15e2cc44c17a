/*
 * Decoded by exact constant name; any other string fails decoding.
 */
package com.dradario.custompromos.config.entities.data.campaign

import kotlinx.serialization.Serializable

@Serializable
enum class CampaignTargetUsersEntity {
    WITH_SUBSCRIPTION, WITHOUT_SUBSCRIPTION, ALL
}
