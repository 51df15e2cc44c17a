/*
 * Creative pairing shared CreativeData with the URL string of HTML content.
 */
package app.messaging.creative.impl

import app.messaging.creative.Creative
import app.messaging.creative.CreativeData

data class HtmlCreative(
    override val data: CreativeData,
    val htmlUrl: String
): Creative
