/*
 * Converts a limit config entity into a domain Limit by copying its fields and translating the
 * limit type tag through limitType.
 */
package app.campaign.mapper

import app.limits.Limit
import app.limits.LimitType
import com.dradario.custompromos.config.entities.data.limit.LimitEntity
import com.dradario.custompromos.config.entities.data.limit.LimitTypeEntity

class LimitMapper {
    /**
     * Maps each tag to the domain constant of the same name; the exhaustive when breaks
     * compilation if a tag is added without a branch.
     */
    private fun limitType(type: LimitTypeEntity): LimitType = when(type) {
        LimitTypeEntity.IMPRESSIONS -> LimitType.IMPRESSIONS
        LimitTypeEntity.ACCEPTS -> LimitType.ACCEPTS
        LimitTypeEntity.DECLINES -> LimitType.DECLINES
        LimitTypeEntity.FREQUENCY -> LimitType.FREQUENCY
    }

    fun map(dataEntity: LimitEntity): Limit = Limit(
        id = dataEntity.id,
        name = dataEntity.name,
        slug = dataEntity.slug,
        type = limitType(dataEntity.type),
        value = dataEntity.value,
        resetOnAppUpdate = dataEntity.resetOnAppUpdate
    )
}
