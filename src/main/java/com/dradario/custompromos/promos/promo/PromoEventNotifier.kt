package com.dradario.custompromos.promos.promo

import promo.data.Promo

/**
 * [PromoEventNotifier] - an abstract class responsible for notification about promo actions.
 */
abstract class PromoEventNotifier {

    /**
     * Notifies about canceling the promo.
     */
    fun notifyCanceled(config: Promo) {
        // Every notify method forwards to onPromoAction with the same config, so a subclass sees
        // all six actions through one override.
        onPromoAction(PromoAction.PROMO_CANCELED, config)
    }

    /**
     * Notifies about clicking on the promo.
     */
    fun notifyClicked(config: Promo) {
        onPromoAction(PromoAction.PROMO_CLICKED, config)
    }

    /**
     * Notifies about closing the promo.
     */
    fun notifyClosed(config: Promo) {
        onPromoAction(PromoAction.PROMO_CLOSED, config)
    }

    /**
     * Notifies about failing to show the promo.
     */
    fun notifyFailedToShow(config: Promo) {
        onPromoAction(PromoAction.PROMO_FAILED_TO_SHOW, config)
    }

    /**
     * Notifies about precaching the promo.
     */
    fun notifyPrecache(config: Promo) {
        onPromoAction(PromoAction.PROMO_PRECACHE, config)
    }

    /**
     * Notifies about promo impression.
     */
    fun notifyImpression(config: Promo) {
        // BasePromo.show raises this action, and the promo may open from it.
        onPromoAction(PromoAction.PROMO_IMPRESSION, config)
    }

    /**
     * Implement this method to react on any promo actions.
     */
    abstract fun onPromoAction(promoAction: PromoAction, config: Promo)
}
