/*
 * Converts a placement config entity into a PlacementSource. map switches on the type tag and
 * casts the entity to the matching subclass. The per-type builder then combines the common
 * PlacementData with that subclass's fields: eventNumbers for a fixed set, or startingFrom and
 * repeatEvery for a repeated placement.
 */
package app.campaign.mapper

import app.placement.PlacementData
import app.placement.PlacementSource
import app.placement.PlacementType
import app.placement.FixedSetPlacement
import app.placement.RepeatedPlacement
import com.dradario.custompromos.config.entities.data.placement.PlacementEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementTypeEntity
import com.dradario.custompromos.config.entities.data.placement.types.FixedSetPlacementEntity
import com.dradario.custompromos.config.entities.data.placement.types.RepeatedPlacementEntity

class PlacementMapper {
    /**
     * A tag that disagrees with the entity's real class, such as REPEATED on a
     * FixedSetPlacementEntity, makes the cast throw ClassCastException.
     */
    fun map(dataEntity: PlacementEntity): PlacementSource = when(dataEntity.type) {
        PlacementTypeEntity.FIXED_SET -> fixedSetPlacement(dataEntity as FixedSetPlacementEntity)
        PlacementTypeEntity.REPEATED -> repeatedPlacement(dataEntity as RepeatedPlacementEntity)
    }

    private fun fixedSetPlacement(entity: FixedSetPlacementEntity): PlacementSource =
        FixedSetPlacement(
            placementData(entity),
            entity.eventNumbers
        )

    /**
     * Takes the base entity type so both builders can share it; type is translated from the same
     * tag that chose the branch in map.
     */
    private fun placementData(entity: PlacementEntity): PlacementData =
        PlacementData(
            id = entity.id,
            name = entity.name,
            slug = entity.slug,
            type = placementType(entity.type),
            eventName = entity.eventName,
            eventParams = entity.eventParams
        )

    private fun placementType(type: PlacementTypeEntity): PlacementType = when(type) {
        PlacementTypeEntity.FIXED_SET -> PlacementType.FIXED_SET
        PlacementTypeEntity.REPEATED -> PlacementType.REPEATED
    }

    private fun repeatedPlacement(entity: RepeatedPlacementEntity): PlacementSource =
        RepeatedPlacement(
            placementData(entity),
            entity.startingFrom,
            entity.repeatEvery
        )
}
