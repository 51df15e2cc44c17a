/*
 * Lists the creative kinds the config can hold, one per creative entity class.
 */
package com.dradario.custompromos.config.entities.data.creative

import kotlinx.serialization.Serializable

/**
 * Each name is also the JSON "type" of its creative entity class.
 */
@Serializable
enum class CreativeTypeEntity {
    SYSTEM_ALERT, NOTIFICATION_ALERT, IMAGE_BANNER, INAPP_HTML
}
