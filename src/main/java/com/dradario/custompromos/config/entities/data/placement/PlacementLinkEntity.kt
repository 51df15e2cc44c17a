package com.dradario.custompromos.config.entities.data.placement

import kotlinx.serialization.Serializable

/**
 * Points at a PlacementEntity by its id.
 */
@Serializable
class PlacementLinkEntity(val id: String)
