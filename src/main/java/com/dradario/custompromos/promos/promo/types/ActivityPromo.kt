/*
 * Shows an HTML promo by launching a separate activity in the given orientation, and relies on the
 * base class to map that activity's result, tracked under request code 91, to promo events.
 */
package com.dradario.custompromos.promos.promo.types

import android.app.Activity
import app.promo.enums.Orientation
import app.utils.toActivityOrientation
import com.dradario.custompromos.promos.activities.startHtmlActivity
import promo.data.impl.HtmlPromo

internal class ActivityPromo(
    config: HtmlPromo,
    private val orientation: Orientation,
    relatedCampaignId: String
) : ActivityResultPromo<HtmlPromo>(config, relatedCampaignId) {

    override val requestCode: Int = 91

    override fun onActivityReady(activity: Activity) {
        // Calling the base first records the presenting activity and attaches its result listener
        // before the HTML activity is started.
        super.onActivityReady(activity)
        activity.startHtmlActivity(
            promoConfig,
            activity.toActivityOrientation(orientation),
            relatedCampaignId
        )
    }

    companion object
}
