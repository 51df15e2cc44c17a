/*
 * Decodes a campaign whose JSON type is CUSTOM: the shared fields, a required customType string
 * and optional customParams. It has no template link, so it extends CampaignEntity directly, and
 * customType is kept as a plain string rather than mapped to an enum.
 */
package com.dradario.custompromos.config.entities.data.campaign.types

import app.promo.serializers.JsonObjectSerializer
import com.dradario.custompromos.config.entities.data.campaign.CampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.CampaignStatusEntity
import com.dradario.custompromos.config.entities.data.campaign.CampaignTargetUsersEntity
import com.dradario.custompromos.config.entities.data.campaign.CampaignTypeEntity
import com.dradario.custompromos.config.entities.data.limit.LimitLinkEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementLinkEntity
import com.dradario.custompromos.config.entities.data.segment.SegmentLinkEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * customParams is decoded with JsonObjectSerializer rather than the default, and is null when the
 * JSON omits it.
 */
@Serializable
@SerialName("CUSTOM")
class CustomCampaignEntity(
    override val id: String,
    override val name: String,
    override val slug: String,
    override val status: CampaignStatusEntity,
    override val targetUsers: CampaignTargetUsersEntity,
    override val cardinality: Int,
    override val placementLinks: List<PlacementLinkEntity>? = null,
    override val segmentLinks: List<SegmentLinkEntity>? = null,
    override val limitLinks: List<LimitLinkEntity>? = null,
    val customType: String,
    @Serializable(with = JsonObjectSerializer::class)
    val customParams: JsonObject? = null,
) : CampaignEntity() {
    /**
     * The getter pins type to CUSTOM with no backing field, so type is never encoded as a
     * property.
     */
    override val type get() = CampaignTypeEntity.CUSTOM
}
