package com.dradario.custompromos.promos.promo.actions

import android.app.Activity

/**
 * Action that can be used as empty action
 */
internal class CloseAction : PromoActionStrategy {

    /**
     * Does nothing itself; only closes the promo.
     */
    override fun execute(activity: Activity, closePromo: () -> Unit) {
        closePromo()
    }

}
