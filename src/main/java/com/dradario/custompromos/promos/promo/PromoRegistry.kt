package com.dradario.custompromos.promos.promo

import com.dradario.custompromos.promos.promo.actions.PromoActionStrategy

/**
 * Holds the action strategy for promos in memory.
 * To provide strategies, use [registerStrategy] method.
 * For retrieving strategy, use [getStrategy] method.
 */
internal object PromoRegistry {

    /**
     * Key: relatedCampaignId
     * Value: promoActionStrategy
     */
    private val strategies: MutableMap<String, PromoActionStrategy> = mutableMapOf()

    /**
     * Throws IllegalStateException when nothing was registered for campaignId, so registration
     * must happen before a dialog button is pressed.
     */
    fun getStrategy(campaignId: String): PromoActionStrategy {
        return strategies[campaignId]
            ?: error("There is no action strategy for campaign with id: $campaignId")
    }

    /**
     * Registering the same campaignId again replaces the earlier strategy.
     */
    fun registerStrategy(campaignId: String, strategy: PromoActionStrategy) {
        strategies[campaignId] = strategy
    }
}
