/*
 * Turns parsed campaign config entities into domain campaign holders. It resolves each campaign's
 * id links to placements, promo templates, segments and limits. mapCampaigns builds the id maps
 * once, and every campaign then goes through mapCampaignBase for the shared fields and through one
 * builder chosen by entity.type. An unknown link id is logged and left out, but for the
 * template-based types a promo template that can't be resolved drops the whole campaign. Every
 * diagnostic goes to logger.debug, and no state is kept between calls apart from the injected
 * mappers.
 */
package app.campaign.mapper

import app.logging.Logger
import app.promo.campaign.CampaignData
import app.promo.campaign.CampaignHolder
import app.promo.campaign.CampaignStatus
import app.promo.campaign.CampaignType
import app.promo.campaign.CampaignWithSettings
import app.promo.campaign.TargetUsers
import promo.campaign.model.CrossPromoCampaign
import promo.campaign.model.CustomCampaign
import promo.campaign.model.ExternalCampaign
import promo.campaign.model.InterstitialCampaign
import promo.campaign.model.NotificationCampaign
import promo.campaign.model.RateRequestCustomCampaign
import promo.campaign.model.RateRequestNativeCampaign
import promo.campaign.model.SubscriptionCampaign
import app.limits.Limit
import app.placement.PlacementSource
import app.segment.Segment
import app.template.PromoTemplate
import com.dradario.custompromos.config.entities.data.campaign.CampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.CampaignStatusEntity
import com.dradario.custompromos.config.entities.data.campaign.CampaignTargetUsersEntity
import com.dradario.custompromos.config.entities.data.campaign.CampaignTypeEntity
import com.dradario.custompromos.config.entities.data.campaign.PromoTemplateCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.CrossPromoCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.CustomCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.ExternalCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.InterstitialCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.NotificationCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.RateRequestCustomCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.SubscriptionCampaignEntity
import com.dradario.custompromos.config.entities.data.limit.LimitEntity
import com.dradario.custompromos.config.entities.data.limit.LimitLinkEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementLinkEntity
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateEntity
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateLinkEntity
import com.dradario.custompromos.config.entities.data.segment.SegmentEntity
import com.dradario.custompromos.config.entities.data.segment.SegmentLinkEntity

/**
 * Each injected mapper is called once for every link that resolves to an entity, so a link that
 * repeats produces repeated mapper calls.
 */
internal class CampaignMapper(
    private val placementMapper: PlacementMapper,
    private val promoTemplateMapper: PromoTemplateMapper,
    private val segmentMapper: SegmentMapper,
    private val limitMapper: LimitMapper,
    private val logger: Logger
) {

    /**
     * Returns campaigns in input order and leaves out any for which mapCampaign yields null, so
     * the result can be shorter than campaignEntities but never longer.
     */
    fun mapCampaigns(
        campaignEntities: List<CampaignEntity>,
        placementEntities: List<PlacementEntity>,
        promoTemplateEntities: List<PromoTemplateEntity>,
        segmentEntities: List<SegmentEntity>,
        limitEntities: List<LimitEntity>
    ): List<CampaignHolder> {
        // Building the id maps once makes every link lookup a hash lookup. associateBy keeps the
        // last entity for a repeated id, so with two placements both with id "p1", links to "p1"
        // resolve to the second one.
        val placements: Map<String, PlacementEntity> = placementEntities.associateBy { it.id }
        val templates: Map<String, PromoTemplateEntity> = promoTemplateEntities.associateBy { it.id }
        val segments: Map<String, SegmentEntity> = segmentEntities.associateBy { it.id }
        val limits: Map<String, LimitEntity> = limitEntities.associateBy { it.id }
        // `?: null.apply { ... }` runs the log block and still evaluates to null, so mapNotNull
        // drops the campaign only after its id has been logged.
        return campaignEntities.mapNotNull { campaignEntity ->
            mapCampaign(campaignEntity, placements, templates, segments, limits)
                ?: null.apply {
                    logMessage("Can't parse campaign with id: '${campaignEntity.id}'")
                }
        }
    }

    /**
     * The when is exhaustive over CampaignTypeEntity, so a new enum value won't compile until it
     * gets a branch. Each cast assumes the entity's runtime subclass matches its type field, and a
     * ClassCastException from a mismatch is not caught here.
     */
    private fun mapCampaign(
        entity: CampaignEntity,
        placements: Map<String, PlacementEntity>,
        templates: Map<String, PromoTemplateEntity>,
        segments: Map<String, SegmentEntity>,
        limits: Map<String, LimitEntity>
    ): CampaignHolder? {
        // The base is built before the type branch, so placement and segment warnings are logged
        // even for a campaign that is later dropped for a missing template.
        val base: CampaignData = mapCampaignBase(entity, placements, segments, limits)
        return when (entity.type) {
            CampaignTypeEntity.INTERSTITIAL -> mapInterstitialCampaign(base, entity as InterstitialCampaignEntity)
            CampaignTypeEntity.EXTERNAL -> mapExternalCampaign(base, templates, entity as ExternalCampaignEntity)
            CampaignTypeEntity.CROSS_PROMO -> mapCrossPromoCampaign(base, templates, entity as CrossPromoCampaignEntity)
            CampaignTypeEntity.SUBSCRIPTION -> mapSubscriptionCampaign(base, templates, entity as SubscriptionCampaignEntity)
            CampaignTypeEntity.RATE_REQUEST_CUSTOM -> mapRateRequestCustomCampaign(base, templates, entity as RateRequestCustomCampaignEntity)
            // The native rate request needs nothing beyond the base, so its entity is never cast.
            CampaignTypeEntity.RATE_REQUEST_NATIVE -> mapRateRequestNativeCampaign(base)
            CampaignTypeEntity.CUSTOM -> mapCustomCampaign(base, entity as CustomCampaignEntity)
            CampaignTypeEntity.NOTIFICATION -> mapNotificationCampaign(base, templates, entity as NotificationCampaignEntity)
        }
    }

    /**
     * Null link lists become empty lists. Only missing placement and segment lists are logged,
     * while a null limit list silently gives no limits.
     */
    private fun mapCampaignBase(
        entity: CampaignEntity,
        placements: Map<String, PlacementEntity>,
        segments: Map<String, SegmentEntity>,
        limits: Map<String, LimitEntity>
    ): CampaignData {
        if (entity.placementLinks == null) {
            logMessage("Placements are not specified for campaign with id '${entity.id}'")
        }
        if (entity.segmentLinks == null) {
            logMessage("Segments are not specified for campaign with id '${entity.id}'")
        }
        val placementLinks = entity.placementLinks ?: emptyList()
        val segmentLinks = entity.segmentLinks ?: emptyList()
        val limitLinks = entity.limitLinks ?: emptyList()
        // The enum fields are converted through the exhaustive mappers below, and the three link
        // lists are resolved against the maps built in mapCampaigns.
        return CampaignData(
            id = entity.id,
            name = entity.name,
            slug = entity.slug,
            status = mapStatus(entity.status),
            type = mapType(entity.type),
            targetUsers = mapTargetUsers(entity.targetUsers),
            cardinality = entity.cardinality,
            placements = mapPlacements(placementLinks, placements),
            segments = mapSegments(segmentLinks, segments),
            limits = mapLimits(limitLinks, limits)
        )
    }

    /**
     * Maps each status one-to-one, and the exhaustive when forces a branch for any new status.
     */
    private fun mapStatus(entity: CampaignStatusEntity): CampaignStatus = when (entity) {
        CampaignStatusEntity.RUNNING -> CampaignStatus.RUNNING
        CampaignStatusEntity.SUSPENDED -> CampaignStatus.SUSPENDED
        CampaignStatusEntity.ARCHIVED -> CampaignStatus.ARCHIVED
    }

    /**
     * A one-to-one conversion of the target-user setting, which is exhaustive in the same way as
     * mapStatus.
     */
    private fun mapTargetUsers(entity: CampaignTargetUsersEntity): TargetUsers = when (entity) {
        CampaignTargetUsersEntity.WITH_SUBSCRIPTION -> TargetUsers.WITH_SUBSCRIPTION
        CampaignTargetUsersEntity.WITHOUT_SUBSCRIPTION -> TargetUsers.WITHOUT_SUBSCRIPTION
        CampaignTargetUsersEntity.ALL -> TargetUsers.ALL
    }

    /**
     * Mirrors the dispatch in mapCampaign but only picks the enum value, so both places need
     * updating when a type is added.
     */
    private fun mapType(entity: CampaignTypeEntity): CampaignType = when (entity) {
        CampaignTypeEntity.INTERSTITIAL -> CampaignType.INTERSTITIAL
        CampaignTypeEntity.EXTERNAL -> CampaignType.EXTERNAL
        CampaignTypeEntity.CROSS_PROMO -> CampaignType.CROSS_PROMO
        CampaignTypeEntity.SUBSCRIPTION -> CampaignType.SUBSCRIPTION
        CampaignTypeEntity.RATE_REQUEST_CUSTOM -> CampaignType.RATE_REQUEST_CUSTOM
        CampaignTypeEntity.RATE_REQUEST_NATIVE -> CampaignType.RATE_REQUEST_NATIVE
        CampaignTypeEntity.CUSTOM -> CampaignType.CUSTOM
        CampaignTypeEntity.NOTIFICATION -> CampaignType.NOTIFICATION
    }

    /**
     * Keeps link order and duplicates. For links [a, x, a], where only a is in the map, the result
     * has two limits mapped from a and one log line for x.
     */
    private fun mapLimits(limitLinks: List<LimitLinkEntity>, map: Map<String, LimitEntity>): List<Limit> {
        return limitLinks.mapNotNull { linkEntity ->
            val id = linkEntity.id
            // A null lookup logs the id and becomes null, and mapNotNull then drops that entry
            // instead of failing the campaign.
            val limitEntity = map[id]
                ?: null.apply { logMessage("Can't find ${LimitEntity::class.simpleName} with id: '$id'. Skipping it.") }
            limitEntity?.let { limitMapper.map(it) }
        }
    }

    /**
     * Resolves placements the same way as mapLimits: order is kept, duplicates repeat, and unknown
     * ids are logged and skipped.
     */
    private fun mapPlacements(placementLinks: List<PlacementLinkEntity>, map: Map<String, PlacementEntity>): List<PlacementSource> {
        return placementLinks.mapNotNull { linkEntity ->
            val id = linkEntity.id
            val placementEntity = map[id]
                ?: null.apply { logMessage("Can't find ${PlacementEntity::class.simpleName} with id: '$id'. Skipping it.") }
            placementEntity?.let { placementMapper.map(it) }
        }
    }

    /**
     * Resolves one template link. It returns null after logging when the id isn't in the map, and
     * otherwise returns whatever promoTemplateMapper.map gives.
     */
    private fun mapPromoTemplate(promoTemplateEntity: PromoTemplateLinkEntity, map: Map<String, PromoTemplateEntity>): PromoTemplate? {
        val id = promoTemplateEntity.id
        val templateEntity = map[id]
            ?: null.apply { logMessage("Can't find ${PromoTemplateEntity::class.simpleName} with id: '$id'. Skipping it.") }
        return templateEntity?.let { promoTemplateMapper.map(it) }
    }

    /**
     * Resolves segments the same way as placements and limits, so an unknown segment id shrinks
     * the list rather than rejecting the campaign.
     */
    private fun mapSegments(segmentLinks: List<SegmentLinkEntity>, map: Map<String, SegmentEntity>): List<Segment> {
        return segmentLinks.mapNotNull { linkEntity ->
            val id = linkEntity.id
            val segmentEntity = map[id]
                ?: null.apply { logMessage("Can't find ${SegmentEntity::class.simpleName} with id: '$id'. Skipping it.") }
            segmentEntity?.let { segmentMapper.map(it) }
        }
    }

    /**
     * Needs no template, so an interstitial campaign is never dropped at this step.
     */
    private fun mapInterstitialCampaign(base: CampaignData, entity: InterstitialCampaignEntity): InterstitialCampaign {
        return InterstitialCampaign(base, entity.loadTimeoutSeconds, entity.preCacheStep)
    }

    /**
     * Returns null when the template can't be resolved. The entity's url is passed through
     * unchanged.
     */
    private fun mapExternalCampaign(base: CampaignData, templates: Map<String, PromoTemplateEntity>, entity: ExternalCampaignEntity): ExternalCampaign? {
        return mapPromoTemplateCampaign(templates, entity) { promoTemplate ->
            ExternalCampaign(base, promoTemplate, entity.loadTimeoutSeconds, entity.preCacheStep, entity.url)
        }
    }

    /**
     * Built like mapExternalCampaign and also yields null without a resolvable template.
     */
    private fun mapCrossPromoCampaign(base: CampaignData, templates: Map<String, PromoTemplateEntity>, entity: CrossPromoCampaignEntity): CrossPromoCampaign? {
        return mapPromoTemplateCampaign(templates, entity) { promoTemplate ->
            CrossPromoCampaign(base, promoTemplate, entity.loadTimeoutSeconds, entity.preCacheStep, entity.url)
        }
    }

    /**
     * Like the external builder but with no url, and it is dropped when the template can't be
     * resolved.
     */
    private fun mapSubscriptionCampaign(base: CampaignData, templates: Map<String, PromoTemplateEntity>, entity: SubscriptionCampaignEntity): SubscriptionCampaign? {
        return mapPromoTemplateCampaign(templates, entity) { promoTemplate ->
            SubscriptionCampaign(base, promoTemplate, entity.loadTimeoutSeconds, entity.preCacheStep)
        }
    }

    /**
     * Passes the fixed arguments 2 and 1 rather than values from the entity, and takes rateUrl
     * from the entity.
     */
    private fun mapRateRequestCustomCampaign(base: CampaignData, templates: Map<String, PromoTemplateEntity>, entity: RateRequestCustomCampaignEntity): RateRequestCustomCampaign? {
        return mapPromoTemplateCampaign(templates, entity) { promoTemplate ->
            RateRequestCustomCampaign(base, promoTemplate, 2, 1, entity.rateUrl)
        }
    }

    /**
     * Always succeeds, since only the shared base is needed.
     */
    private fun mapRateRequestNativeCampaign(base: CampaignData): RateRequestNativeCampaign {
        return RateRequestNativeCampaign(base)
    }

    /**
     * A null customParams becomes an empty map, so consumers always receive a non-null map.
     */
    private fun mapCustomCampaign(base: CampaignData, entity: CustomCampaignEntity): CustomCampaign {
        return CustomCampaign(base, entity.customType, entity.customParams ?: emptyMap())
    }

    /**
     * Uses only the template and the fixed arguments 2 and 1 beyond the base, and returns null
     * when the template can't be resolved.
     */
    private fun mapNotificationCampaign(base: CampaignData, templates: Map<String, PromoTemplateEntity>, entity: NotificationCampaignEntity): NotificationCampaign? {
        return mapPromoTemplateCampaign(templates, entity) { promoTemplate ->
            NotificationCampaign(base, promoTemplate, 2, 1)
        }
    }

    /**
     * Shared by every template-based type. It resolves entity.promoTemplateLink, and a failure
     * there gives null for the whole campaign. A missing template id is logged twice: once by
     * mapPromoTemplate and once here with the campaign id.
     */
    private fun <CampaignT : CampaignWithSettings, CampaignEntityT : PromoTemplateCampaignEntity> mapPromoTemplateCampaign(
        templates: Map<String, PromoTemplateEntity>,
        entity: CampaignEntityT,
        mapping: (PromoTemplate) -> CampaignT
    ): CampaignT? {
        val promoTemplate = mapPromoTemplate(entity.promoTemplateLink, templates)
            ?: null.apply { logMessage("Can't parse promo template with id '${entity.promoTemplateLink.id}' for campaign with id '${entity.id}'") }
        // let(mapping) calls the type-specific builder only when a template was resolved, so
        // builders never see a null template.
        return promoTemplate?.let(mapping)
    }

    /**
     * Every message is logged at debug level under the fixed tag "CampaignMapper", and no lookup
     * failure in this class throws.
     */
    private fun logMessage(message: String) = logger.debug(tag = "CampaignMapper", message = message)

}
