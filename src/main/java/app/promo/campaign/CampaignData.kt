/*
 * Immutable description of a campaign: identity, status, type, audience, placements, segments and
 * limits.
 */
package app.promo.campaign

import app.limits.Limit
import app.placement.PlacementSource
import app.segment.Segment

data class CampaignData(
    val id: String,
    val name: String,
    val slug: String,
    val status: CampaignStatus,
    val type: CampaignType,
    val targetUsers: TargetUsers,
    val cardinality: Int,
    val placements: List<PlacementSource>,
    val segments: List<Segment>,
    val limits: List<Limit>,
)
