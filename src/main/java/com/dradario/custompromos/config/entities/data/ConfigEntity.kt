package com.dradario.custompromos.config.entities.data

import com.dradario.custompromos.config.entities.data.campaign.CampaignEntity
import com.dradario.custompromos.config.entities.data.inapp.InAppEntity
import com.dradario.custompromos.config.entities.data.limit.LimitEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementEntity
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateEntity
import com.dradario.custompromos.config.entities.data.segment.SegmentEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Models all the data of the config.
 *
 * @property features Generic feature values.
 * @property campaigns A list of campaigns. See [CampaignEntity].
 * @property placements Holds data about all ad-placements. See [PlacementEntity].
 * @property promoTemplates Stores all promo-templates. See [PromoTemplateEntity].
 * @property limits A list of limits. See [LimitEntity].
 * @property segments A list of segments. See [SegmentEntity]
 * @property inApps Holds data about all in-apps. See [InAppEntity].
 */
@Serializable
class ConfigEntity(
    @SerialName(JSON_KEY_FEATURES) val features: JsonObject?,
    @SerialName(JSON_KEY_CAMPAIGNS) val campaigns: List<CampaignEntity>?,
    @SerialName(JSON_KEY_PLACEMENTS) val placements: List<PlacementEntity>?,
    @SerialName(JSON_KEY_PROMO_TEMPLATES) val promoTemplates: List<PromoTemplateEntity>?,
    @SerialName(JSON_KEY_SEGMENTS) val segments: List<SegmentEntity>?,
    @SerialName(JSON_KEY_LIMITS) val limits: List<LimitEntity>?,
    @SerialName(JSON_KEY_IN_APPS) val inApps: List<InAppEntity>?
) {

    companion object {
        const val JSON_KEY_FEATURES = "features"
        const val JSON_KEY_CAMPAIGNS = "campaigns"
        /**
         * Hyphenated in the JSON, so the key differs from the property name.
         */
        const val JSON_KEY_PLACEMENTS = "ad-placements"
        const val JSON_KEY_PROMO_TEMPLATES = "promo-templates"
        const val JSON_KEY_SEGMENTS = "segments"
        const val JSON_KEY_LIMITS = "limits"
        /**
         * All lower case in the JSON, unlike the property name.
         */
        const val JSON_KEY_IN_APPS = "inapps"
    }

}
