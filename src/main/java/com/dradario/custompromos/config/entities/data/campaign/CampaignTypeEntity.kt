/*
 * Each campaign class repeats its constant as a separate @SerialName string, so renaming a
 * constant here does not update that string.
 */
package com.dradario.custompromos.config.entities.data.campaign

import kotlinx.serialization.Serializable

/**
 * Each name is also the JSON "type" of its campaign entity class.
 */
@Serializable
enum class CampaignTypeEntity {
    INTERSTITIAL, EXTERNAL, CROSS_PROMO, SUBSCRIPTION, RATE_REQUEST_CUSTOM, RATE_REQUEST_NATIVE, CUSTOM, NOTIFICATION
}
