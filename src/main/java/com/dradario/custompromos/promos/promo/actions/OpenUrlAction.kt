/*
 * Opens the stored url from the given activity through openViewUri, then invokes the close
 * callback.
 */
package com.dradario.custompromos.promos.promo.actions

import android.app.Activity
import app.utils.openViewUri

/**
 * Simple open url promo action implementation
 */
internal class OpenUrlAction(private val url: String) : PromoActionStrategy {

    override fun execute(activity: Activity, closePromo: () -> Unit) {
        activity.openViewUri(url)
        closePromo()
    }

}
