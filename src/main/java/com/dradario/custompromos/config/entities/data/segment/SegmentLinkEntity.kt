/*
 * Segment link entity, structurally identical to SegmentEntity and differing only in type.
 */
package com.dradario.custompromos.config.entities.data.segment

import kotlinx.serialization.Serializable

@Serializable
class SegmentLinkEntity(
    override val id: String,
    override val name: String,
    override val slug: String,
) : BaseSegmentEntity()
