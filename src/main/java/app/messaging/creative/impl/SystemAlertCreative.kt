/*
 * Creative holding CreativeData plus title, body, action-button and close-button text strings.
 */
package app.messaging.creative.impl

import app.messaging.creative.Creative
import app.messaging.creative.CreativeData

data class SystemAlertCreative(
    override val data: CreativeData,
    val titleText: String,
    val bodyText: String,
    val actionButtonText: String,
    val closeButtonText: String
): Creative
