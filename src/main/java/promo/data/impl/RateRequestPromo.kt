/*
 * Adds no fields to Promo; everything comes from the PromoConfig, and its kind is RATE_REQUEST.
 */
package promo.data.impl

import com.dradario.custompromos.promos.promo.PromoType
import promo.data.Promo

/**
 * The store's own rate request.
 */
interface RateRequestPromo : Promo

class RateRequestPromoImpl(config: PromoConfig) :
    CampaignPromoImpl(config, PromoType.RATE_REQUEST), RateRequestPromo
