/*
 * Classifies promo actions: closed and failed-to-show both count as closing a promo, and only an
 * impression counts as showing it.
 */
package com.dradario.custompromos.promos.promo.extensions

import com.dradario.custompromos.promos.promo.PromoAction

internal fun PromoAction.isPromoCloseAction(): Boolean {
    return this == PromoAction.PROMO_CLOSED || this == PromoAction.PROMO_FAILED_TO_SHOW
}

internal fun PromoAction.isPromoShowAction(): Boolean {
    return this == PromoAction.PROMO_IMPRESSION
}
