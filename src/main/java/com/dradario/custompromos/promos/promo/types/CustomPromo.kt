/*
 * Represents a custom promo that has no built-in display: when a show is not consumed by an action
 * strategy, it logs the campaign and custom type and reports a failure to show.
 */
package com.dradario.custompromos.promos.promo.types

import android.app.Activity
import app.logging.Logger

internal class CustomPromo(
    config: promo.data.impl.CustomPromo,
    relatedCampaignId: String,
    private val logger: Logger
) : BasePromo<promo.data.impl.CustomPromo>(config, relatedCampaignId) {

    override fun onActivityReady(activity: Activity) {
        logger.debug(
            "CustomPromo",
            "Custom campaign wasn't intercepted and failed to show. Campaign name: '${promoConfig.campaignId}', custom type: '${promoConfig.customType}'."
        )
        failToShow()
    }

    companion object
}
