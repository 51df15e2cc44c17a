package com.dradario.custompromos.config.entities.data.promotemplate

import kotlinx.serialization.Serializable

/**
 * Points at a PromoTemplateEntity by its id.
 */
@Serializable
class PromoTemplateLinkEntity(val id: String)
