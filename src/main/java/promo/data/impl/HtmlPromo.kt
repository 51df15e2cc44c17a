/*
 * Builds the HTML promo from a PromoConfig and an HTML creative. htmlUrl comes from the creative,
 * and the load timeout comes from the caller.
 */
package promo.data.impl

import app.cache.Cache
import app.messaging.creative.impl.HtmlCreative
import com.dradario.custompromos.promos.promo.PromoType
import promo.data.Promo

/**
 * An HTML page at htmlUrl, loaded within loadTimeoutSeconds. The page itself is
 * fetched and cached by the HTML screen's banner source.
 */
interface HtmlPromo : Promo {
    val htmlUrl: String
    val loadTimeoutSeconds: Int
}

class HtmlPromoImpl(config: PromoConfig, creative: HtmlCreative, loadTimeoutSeconds: Int, cache: Cache) :
    CampaignPromoImpl(config, PromoType.HTML), HtmlPromo {
    override val htmlUrl = creative.htmlUrl
    override val loadTimeoutSeconds = loadTimeoutSeconds
}
