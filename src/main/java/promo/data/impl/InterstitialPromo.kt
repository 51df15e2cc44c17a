/*
 * Builds the interstitial promo: the caller passes in preCacheStep, while the timeout comes from
 * the campaign.
 */
package promo.data.impl

import com.dradario.custompromos.promos.promo.PromoType
import promo.campaign.model.InterstitialCampaign
import promo.data.Promo

/**
 * An interstitial ad shown through the host; it is pre-cached preCacheStep events ahead.
 */
interface InterstitialPromo : Promo {
    val preCacheStep: Int
    val loadTimeoutSeconds: Long
}

class InterstitialPromoImpl(config: PromoConfig, campaign: InterstitialCampaign, override val preCacheStep: Int) :
    CampaignPromoImpl(config, PromoType.INTERSTITIAL), InterstitialPromo {
    /**
     * The campaign holds the seconds as an Int, and the promo exposes them as a Long.
     */
    override val loadTimeoutSeconds = campaign.loadTimeoutSeconds.toLong()
}
