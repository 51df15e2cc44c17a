/*
 * Builds the custom promo by copying the campaign's customType and customParams. The PromoConfig
 * supplies everything shared, and the kind is always CUSTOM_PROMO.
 */
package promo.data.impl

import com.dradario.custompromos.promos.promo.PromoType
import promo.campaign.model.CustomCampaign
import promo.data.Promo

/**
 * A promo the host shows itself: the campaign's custom type, and its custom params as extras.
 */
interface CustomPromo : Promo {
    val customType: String
    val extras: Map<String, Any>
}

class CustomPromoImpl(config: PromoConfig, campaign: CustomCampaign) :
    CampaignPromoImpl(config, PromoType.CUSTOM_PROMO), CustomPromo {
    override val customType = campaign.customType
    override val extras = campaign.customParams
}
