/*
 * Decodes a campaign whose JSON type is NOTIFICATION: only the shared fields and a required
 * template link. It has no url, timeout or pre-cache step.
 */
package com.dradario.custompromos.config.entities.data.campaign.types

import com.dradario.custompromos.config.entities.data.campaign.PromoTemplateCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.CampaignStatusEntity
import com.dradario.custompromos.config.entities.data.campaign.CampaignTargetUsersEntity
import com.dradario.custompromos.config.entities.data.campaign.CampaignTypeEntity
import com.dradario.custompromos.config.entities.data.limit.LimitLinkEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementLinkEntity
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateLinkEntity
import com.dradario.custompromos.config.entities.data.segment.SegmentLinkEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * promoTemplateLink is the one field beyond the base class; if it is missing, decoding fails,
 * while missing link lists decode as null.
 */
@Serializable
@SerialName("NOTIFICATION")
class NotificationCampaignEntity(
    override val id: String,
    override val name: String,
    override val slug: String,
    override val status: CampaignStatusEntity,
    override val targetUsers: CampaignTargetUsersEntity,
    override val cardinality: Int,
    override val placementLinks: List<PlacementLinkEntity>? = null,
    override val segmentLinks: List<SegmentLinkEntity>? = null,
    override val limitLinks: List<LimitLinkEntity>? = null,
    override val promoTemplateLink: PromoTemplateLinkEntity,
) : PromoTemplateCampaignEntity() {
    /**
     * The getter fixes type to NOTIFICATION, with no backing field to encode.
     */
    override val type get() = CampaignTypeEntity.NOTIFICATION
}
