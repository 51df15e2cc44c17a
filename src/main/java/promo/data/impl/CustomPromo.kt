package promo.data.impl

import com.dradario.custompromos.promos.promo.PromoType
import promo.campaign.model.CustomCampaign
import promo.data.Promo

/**
 * A promo the host shows itself: slug is the campaign's custom type, extras its custom params.
 */
interface CustomPromo : Promo {
    val slug: String
    val extras: Map<String, Any>
}

class CustomPromoImpl(config: PromoConfig, campaign: CustomCampaign) :
    CampaignPromoImpl(config, PromoType.CUSTOM_PROMO), CustomPromo {
    override val slug = campaign.customType
    override val extras = campaign.customParams
}
