/*
 * Every subclass has the same shared fields: plain values from the JSON plus three optional link
 * lists. In the subclasses these lists default to null when missing. Each subclass supplies type
 * through a getter with no backing field, so kotlinx.serialization does not encode or decode it as
 * a property; the subclass's serial name carries the type instead.
 */
package com.dradario.custompromos.config.entities.data.campaign

import com.dradario.custompromos.config.entities.data.limit.LimitLinkEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementLinkEntity
import com.dradario.custompromos.config.entities.data.segment.SegmentLinkEntity
import kotlinx.serialization.Serializable

/**
 * Base of the campaign entities. The JSON "type" picks the subclass, whose type is fixed.
 */
@Serializable
abstract class CampaignEntity {
    abstract val id: String
    abstract val name: String
    abstract val slug: String
    abstract val status: CampaignStatusEntity
    abstract val type: CampaignTypeEntity
    abstract val targetUsers: CampaignTargetUsersEntity
    abstract val cardinality: Int
    abstract val placementLinks: List<PlacementLinkEntity>?
    abstract val segmentLinks: List<SegmentLinkEntity>?
    abstract val limitLinks: List<LimitLinkEntity>?
}
