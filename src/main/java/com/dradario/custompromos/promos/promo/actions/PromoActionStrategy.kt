package com.dradario.custompromos.promos.promo.actions

import android.app.Activity

/**
 * Strategy of action execution for promos
 */
interface PromoActionStrategy {

    /**
     * Executes strategy action
     * @param activity Current foreground activity
     * @param closePromo Actions to execute after promo action finished
     */
    fun execute(activity: Activity, closePromo: () -> Unit)

}
