/*
 * Names the promo kinds; each promo implementation fixes its own value through CampaignPromoImpl.
 */
package com.dradario.custompromos.promos.promo

/**
 * One value per promo kind; interceptors are registered by it.
 */
enum class PromoType {
    BANNER,
    HTML,
    NOTIFICATION,
    SYSTEM_ALERT,
    RATE_REQUEST,
    INTERSTITIAL,
    CUSTOM_PROMO
}
