/*
 * Decodes a promo template of the notification kind: the shared fields and any creatives, which
 * may be absent.
 */
package com.dradario.custompromos.config.entities.data.promotemplate.types

import com.dradario.custompromos.config.entities.data.creative.CreativeEntity
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateEntity
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateTypeEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * "NOTIFICATION" as the template's JSON type selects this class; each creative inside is then
 * picked by its own type.
 */
@Serializable
@SerialName("NOTIFICATION")
class NotificationPromoTemplateEntity(
    override val id: String,
    override val name: String,
    override val slug: String,
    override val creatives: List<CreativeEntity>? = null,
) : PromoTemplateEntity() {
    /**
     * It has only a getter, so the value is not read from the JSON.
     */
    override val type get() = PromoTemplateTypeEntity.NOTIFICATION
}
