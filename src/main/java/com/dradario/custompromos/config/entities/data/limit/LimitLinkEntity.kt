package com.dradario.custompromos.config.entities.data.limit

import kotlinx.serialization.Serializable

/**
 * Points at a LimitEntity by its id.
 */
@Serializable
class LimitLinkEntity(val id: String)
