/*
 * Declares the banner promo and builds it from a PromoConfig and a banner creative.
 */
package promo.data.impl

import app.messaging.creative.impl.BannerCreative
import com.dradario.custompromos.promos.promo.PromoType
import promo.data.Promo

/**
 * A full-screen image, loaded within loadTimeoutSeconds.
 */
interface BannerPromo : Promo {
    val bannerUrl: String
    val loadTimeoutSeconds: Int
}

class BannerPromoImpl(config: PromoConfig, creative: BannerCreative, loadTimeoutSeconds: Int) :
    CampaignPromoImpl(config, PromoType.BANNER), BannerPromo {
    /**
     * bannerUrl comes from the creative's bannerImageUrl, while the timeout is passed in rather
     * than read from the creative.
     */
    override val bannerUrl = creative.bannerImageUrl
    override val loadTimeoutSeconds = loadTimeoutSeconds
}
