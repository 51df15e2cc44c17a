/*
 * Lists the promo lifecycle events that notifiers dispatch to listeners.
 */
package com.dradario.custompromos.promos.promo

enum class PromoAction {
    PROMO_IMPRESSION,
    PROMO_CLICKED,
    PROMO_CANCELED,
    PROMO_CLOSED,
    PROMO_FAILED_TO_SHOW,
    PROMO_PRECACHE
}
