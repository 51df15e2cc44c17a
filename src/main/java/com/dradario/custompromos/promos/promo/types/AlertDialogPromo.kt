/*
 * Builds a non-cancelable alert dialog for a notification promo whose single button hands off to
 * the campaign's registered action strategy, passing the click-and-close routine for it to run.
 */
package com.dradario.custompromos.promos.promo.types

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.dradario.custompromos.promos.promo.PromoRegistry
import promo.data.impl.NotificationPromo

internal class AlertDialogPromo(
    config: NotificationPromo,
    relatedCampaignId: String
) : DialogPromo<NotificationPromo>(config, relatedCampaignId) {

    override fun createDialogBuilder(activity: Activity): AlertDialog.Builder {
        return AlertDialog.Builder(activity).apply {
            setTitle(promoConfig.title)
            setMessage(promoConfig.message)
            setCancelable(false)
            // getStrategy throws if no strategy has been registered for this campaign id.
            setPositiveButton(promoConfig.closeButtonText) { _, _ ->
                PromoRegistry.getStrategy(relatedCampaignId)
                    .execute(activity, this@AlertDialogPromo::closeDialogWithClickAction)
            }
        }
    }
}
