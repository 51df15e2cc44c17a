/*
 * Builds the mapper objects and the Json parser used for promo campaign configuration. No factory
 * caches anything, so each call returns new instances that are not shared between callers.
 * createCampaignMapper wires a CampaignMapper from new placement, template, segment and limit
 * mappers plus the caller's logger. createJsonConfig registers the concrete campaign, promo
 * template and creative entity classes under their abstract base types, so polymorphic JSON can be
 * decoded into them. @JvmStatic on the public factories lets Java code call them as static methods
 * of PromoModule.
 */
package app.events

import app.campaign.mapper.CampaignMapper
import app.campaign.mapper.CreativeMapper
import app.campaign.mapper.InAppMapper
import app.campaign.mapper.LimitMapper
import app.campaign.mapper.PlacementMapper
import app.campaign.mapper.PromoTemplateMapper
import app.campaign.mapper.SegmentMapper
import app.enums.ads.CampaignLimitMapper
import app.enums.ads.CampaignToPromoMapper
import app.logging.Logger
import com.dradario.custompromos.config.entities.data.campaign.CampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.CrossPromoCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.CustomCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.ExternalCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.InterstitialCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.NotificationCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.RateRequestCustomCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.RateRequestNativeCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.SubscriptionCampaignEntity
import com.dradario.custompromos.config.entities.data.creative.CreativeEntity
import com.dradario.custompromos.config.entities.data.creative.types.BannerCreativeEntity
import com.dradario.custompromos.config.entities.data.creative.types.HtmlCreativeEntity
import com.dradario.custompromos.config.entities.data.creative.types.NotificationCreativeEntity
import com.dradario.custompromos.config.entities.data.creative.types.SystemAlertCreativeEntity
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateEntity
import com.dradario.custompromos.config.entities.data.promotemplate.types.NotificationPromoTemplateEntity
import com.dradario.custompromos.config.entities.data.promotemplate.types.RegularPromoTemplateEntity
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

internal object PromoModule {

    @JvmStatic
    fun createCampaignMapper(logger: Logger): CampaignMapper {
        return CampaignMapper(
            createPlacementMapper(),
            createPromoTemplateMapper(createCreativeMapper()),
            createSegmentMapper(),
            createLimitMapper(),
            logger
        )
    }

    @JvmStatic
    fun createCampaignLimitMapper(): CampaignLimitMapper {
        return CampaignLimitMapper()
    }

    @JvmStatic
    fun createCampaignToPromoMapper(): CampaignToPromoMapper {
        // Goes through the private helper, which wraps a new CampaignLimitMapper in a
        // CampaignToPromoMapper; that limit mapper is separate from the ones handed out by
        // createCampaignLimitMapper.
        return wrapCampaignLimitMapper(createCampaignLimitMapper())
    }

    private fun wrapCampaignLimitMapper(internalProvider: CampaignLimitMapper): CampaignToPromoMapper {
        return CampaignToPromoMapper(internalProvider)
    }

    @JvmStatic
    fun createCreativeMapper(): CreativeMapper {
        return CreativeMapper()
    }

    @JvmStatic
    fun createInAppMapper(): InAppMapper {
        return InAppMapper()
    }

    @JvmStatic
    fun createJsonConfig(): Json {
        val configModule = SerializersModule {
            // kotlinx.serialization decodes a value declared as an abstract base type only into
            // one of its registered subclasses, picked by the class discriminator in the JSON. A
            // concrete type left off these lists makes decoding fail.
            polymorphic(CampaignEntity::class) {
                subclass(CrossPromoCampaignEntity::class)
                subclass(CustomCampaignEntity::class)
                subclass(ExternalCampaignEntity::class)
                subclass(InterstitialCampaignEntity::class)
                subclass(NotificationCampaignEntity::class)
                subclass(RateRequestCustomCampaignEntity::class)
                subclass(RateRequestNativeCampaignEntity::class)
                subclass(SubscriptionCampaignEntity::class)
            }

            polymorphic(PromoTemplateEntity::class) {
                subclass(NotificationPromoTemplateEntity::class)
                subclass(RegularPromoTemplateEntity::class)
            }

            polymorphic(CreativeEntity::class) {
                subclass(BannerCreativeEntity::class)
                subclass(HtmlCreativeEntity::class)
                subclass(NotificationCreativeEntity::class)
                subclass(SystemAlertCreativeEntity::class)
            }
        }
        return Json {
            // Config fields that no entity declares are skipped instead of raising an error.
            ignoreUnknownKeys = true
            // Lenient mode also accepts input outside strict JSON, such as unquoted string
            // literals and quoted booleans.
            isLenient = true
            serializersModule = configModule
        }
    }

    @JvmStatic
    fun createLimitMapper(): LimitMapper {
        return LimitMapper()
    }

    @JvmStatic
    fun createPlacementMapper(): PlacementMapper {
        return PlacementMapper()
    }

    @JvmStatic
    fun createPromoTemplateMapper(creativeMapper: CreativeMapper): PromoTemplateMapper {
        return PromoTemplateMapper(creativeMapper)
    }

    @JvmStatic
    fun createSegmentMapper(): SegmentMapper {
        return SegmentMapper()
    }

}
