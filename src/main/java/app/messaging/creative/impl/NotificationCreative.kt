/*
 * Creative holding CreativeData plus title, body and close-button text, with no action-button
 * text.
 */
package app.messaging.creative.impl

import app.messaging.creative.Creative
import app.messaging.creative.CreativeData

data class NotificationCreative(
    override val data: CreativeData,
    val titleText: String,
    val bodyText: String,
    val closeButtonText: String
): Creative
