/*
 * Shows a banner promo in a separate activity opened with the given orientation, and relies on the
 * base class to map that activity's result, tracked under request code 90, to promo events.
 */
package com.dradario.custompromos.promos.promo.types

import android.app.Activity
import app.promo.enums.Orientation
import app.utils.toActivityOrientation
import com.dradario.custompromos.promos.activities.startBannerActivity
import promo.data.impl.BannerPromo

internal open class FullscreenPromo(
    config: BannerPromo,
    private val orientation: Orientation,
    relatedCampaignId: String
) : ActivityResultPromo<BannerPromo>(config, relatedCampaignId) {

    override val requestCode: Int = 90

    override fun onActivityReady(activity: Activity) {
        super.onActivityReady(activity)
        activity.startBannerActivity(
            promoConfig,
            activity.toActivityOrientation(orientation),
            relatedCampaignId
        )
    }

    companion object
}
