/*
 * Opens the url through openViewUri only when it is non-null; the close callback runs either way,
 * so a null url just closes the promo.
 */
package com.dradario.custompromos.promos.promo.actions

import android.app.Activity
import app.utils.openViewUri

/**
 * Simple open url promo action implementation
 */
internal class OptionalUrlAction(private val url: String?) : PromoActionStrategy {

    override fun execute(activity: Activity, closePromo: () -> Unit) {
        url?.let { activity.openViewUri(it) }
        closePromo()
    }
}
