/*
 * Builds a Segment from a segment entity's id, name and slug.
 */
package app.campaign.mapper

import app.segment.Segment
import com.dradario.custompromos.config.entities.data.segment.SegmentEntity

class SegmentMapper {
    fun map(dataEntity: SegmentEntity): Segment =
        Segment(dataEntity.id, dataEntity.name, dataEntity.slug)
}
