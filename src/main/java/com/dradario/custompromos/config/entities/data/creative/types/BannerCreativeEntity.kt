/*
 * Decodes an image banner creative from the config. Beside the shared fields, it holds only the
 * URL of the banner image.
 */
package com.dradario.custompromos.config.entities.data.creative.types

import com.dradario.custompromos.config.entities.data.creative.CreativeEntity
import com.dradario.custompromos.config.entities.data.creative.CreativeTypeEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("IMAGE_BANNER")
class BannerCreativeEntity(
    override val id: String,
    override val name: String,
    override val slug: String,
    override val language: String,
    val bannerImageUrl: String,
) : CreativeEntity() {
    /**
     * A getter with no backing field, so it is not part of the JSON.
     */
    override val type get() = CreativeTypeEntity.IMAGE_BANNER
}
