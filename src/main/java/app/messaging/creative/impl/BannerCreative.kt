/*
 * Creative pairing shared CreativeData with one banner image URL string.
 */
package app.messaging.creative.impl

import app.messaging.creative.Creative
import app.messaging.creative.CreativeData

data class BannerCreative(
    override val data: CreativeData,
    val bannerImageUrl: String
): Creative
