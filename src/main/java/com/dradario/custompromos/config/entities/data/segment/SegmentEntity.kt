/*
 * Concrete segment entity that supplies the three base properties through its constructor.
 */
package com.dradario.custompromos.config.entities.data.segment

import kotlinx.serialization.Serializable

@Serializable
class SegmentEntity(
    override val id: String,
    override val name: String,
    override val slug: String,
) : BaseSegmentEntity()
