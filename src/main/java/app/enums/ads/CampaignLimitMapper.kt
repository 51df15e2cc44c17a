/*
 * Builds a PromoConfig for one campaign by turning each placement into a PlacementTrigger and each
 * limit into a LimitHandler. Each handler gets its stored value from the AppStateStore found
 * through dependencies.parent. Counter limits read a counter looked up by the limit id, and the
 * frequency limit reads a last-action time looked up by the same id. Handler objects are created
 * anew on each call, and their state is only reached through those id-keyed accessors.
 */
package app.enums.ads

import app.promo.campaign.CampaignHolder
import app.limits.Limit
import app.limits.LimitType
import app.core.dependencies.ComponentDependencies
import app.logging.Logger
import promo.data.impl.PromoConfig
import promo.limit.CounterLimitHandler
import promo.limit.LimitHandler
import promo.limit.TimeLimitHandler
import app.enums.setkind.PlacementTrigger
import com.dradario.custompromos.promos.promo.PromoAction
import app.state.AppStateStore

/**
 * Maps backend campaigns to promo configs.
 */
internal class CampaignLimitMapper {

    /**
     * Maps a campaign with its placements and limits to a promo config.
     */
    fun mapCampaignLimits(campaign: CampaignHolder, dependencies: ComponentDependencies) =
        PromoConfig(
            campaign = campaign,
            promoTriggers = mapTriggers(campaign),
            limits = mapLimits(campaign, dependencies)
        )

    private fun mapTriggers(campaign: CampaignHolder) = campaign.campaignData.placements.map { PlacementTrigger(it) }

    private fun mapLimits(campaign: CampaignHolder, dependencies: ComponentDependencies) = campaign
        .campaignData.limits.map { mapLimit(it, dependencies) }

    /**
     * The when is used as an expression without an else, so it must stay exhaustive over
     * LimitType. A new LimitType value needs a branch here before this compiles.
     */
    private fun mapLimit(limit: Limit, dependencies: ComponentDependencies): LimitHandler {
        val appStateStore = dependencies.parent.appStateStore
        val logger = dependencies.parent.logger

        return when (limit.type) {
            // The action passed here becomes the handler's targetPromoActionType. IMPRESSIONS
            // tracks PROMO_IMPRESSION, ACCEPTS tracks PROMO_CLICKED and DECLINES tracks
            // PROMO_CANCELED.
            LimitType.IMPRESSIONS -> createCounterLimit(limit, PromoAction.PROMO_IMPRESSION, logger, appStateStore)
            LimitType.ACCEPTS -> createCounterLimit(limit, PromoAction.PROMO_CLICKED, logger, appStateStore)
            LimitType.DECLINES -> createCounterLimit(limit, PromoAction.PROMO_CANCELED, logger, appStateStore)
            LimitType.FREQUENCY -> createTimeLimit(limit, logger, appStateStore)
        }
    }

    private fun createCounterLimit(
        limit: Limit,
        targetPromoActionType: PromoAction,
        logger: Logger,
        appStateStore: AppStateStore
    ) = CounterLimitHandler(
        limit,
        targetPromoActionType,
        logger,
        appStateStore.getLimitCounter(limit.id)
    )

    /**
     * The target action for frequency limits is fixed to PROMO_CLOSED whatever the limit says, so
     * the time gap is measured from that action.
     */
    private fun createTimeLimit(
        limit: Limit,
        logger: Logger,
        appStateStore: AppStateStore
    ) = TimeLimitHandler(
        limit,
        PromoAction.PROMO_CLOSED,
        logger,
        appStateStore.getLimitActionTime(limit.id)
    )
}
