/*
 * Builds a non-cancelable two-button dialog for a system alert promo.
 */
package com.dradario.custompromos.promos.promo.types

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.dradario.custompromos.promos.promo.PromoRegistry
import promo.data.impl.SystemAlertPromo

internal open class TwoButtonDialogPromo(
    config: SystemAlertPromo,
    relatedCampaignId: String
) : DialogPromo<SystemAlertPromo>(config, relatedCampaignId) {

    override fun createDialogBuilder(activity: Activity): AlertDialog.Builder = AlertDialog.Builder(activity).apply {
        setTitle(promoConfig.title)
        setMessage(promoConfig.message)
        setCancelable(false)
        // The positive button defers to the campaign's registered strategy, which throws if none
        // exists, and passes the click-and-close routine for it to run.
        setPositiveButton(promoConfig.positiveLabel) { _, _ ->
            PromoRegistry.getStrategy(relatedCampaignId)
                .execute(activity, this@TwoButtonDialogPromo::closeDialogWithClickAction)
        }
        // The negative button bypasses the strategy and closes at once, reporting cancel and then
        // close.
        setNegativeButton(promoConfig.negativeLabel) { _, _ ->
            closeAsCancelled()
        }
    }
}
