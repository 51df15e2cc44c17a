package com.dradario.custompromos.promos.promo.types

import android.app.Activity
import app.events.PromoTag
import app.logging.Logger
import app.state.ValueAccessor

/**
 * Interstitial promo that provides pre-cache logic. It is shown only when an action strategy intercepts it,
 * otherwise it fails to show.
 */
internal open class InterstitialPromo(
    config: promo.data.impl.InterstitialPromo,
    relatedCampaignId: String,
    private val logger: Logger
) : BasePromo<promo.data.impl.InterstitialPromo>(config, relatedCampaignId) {

    /**
     * This is reached only when no strategy consumed the show action, so the interstitial always
     * fails without one.
     */
    override fun onActivityReady(activity: Activity) {
        logger.debug("InterstitialPromo", "Interstitial campaign wasn't intercepted and failed to show. Campaign name: '${promoConfig.campaignId}'.")
        failToShow()
    }

    /**
     * Lets outside code raise PROMO_PRECACHE through the normal dispatch path.
     */
    fun triggerPrecache() {
        precache()
    }

    /**
     * Determines if this promo matches the pre-cache event [event].
     */
    fun matchesPrecacheEvent(event: PromoTag, eventCounter: ValueAccessor<Int>): Boolean {
        // Each handler is checked with the current counter and preCacheStep as the offset, and a
        // single match is enough.
        val preCacheStep = promoConfig.preCacheStep
        val counterValue = eventCounter.value
        return actions.any { handler ->
            handler.shouldTriggerWithOffset(event.key, event.params, counterValue, preCacheStep)
        }
    }

    companion object
}
