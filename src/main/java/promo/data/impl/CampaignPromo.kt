/*
 * Base for promos built from a campaign. Every subclass passes a PromoConfig and its own
 * PromoType, and the shared values are read from that config once, at construction.
 */
package promo.data.impl

import app.promo.campaign.CampaignHolder
import com.dradario.custompromos.promos.promo.PromoType
import promo.data.Promo

/**
 * A promo built from a config campaign; its target users decide who may see it.
 */
interface CampaignPromo : Promo {
    val campaign: CampaignHolder
}

/**
 * Takes the shared promo values from the campaign of the config: priority is the campaign's
 * cardinality.
 */
abstract class CampaignPromoImpl(config: PromoConfig, override val type: PromoType) : CampaignPromo {
    override val campaign: CampaignHolder = config.campaign
    override val campaignId: String = config.campaign.campaignData.id
    override val priority: Int = config.campaign.campaignData.cardinality
    override val promoHandlers = config.promoTriggers
    override val limitHandlers = config.limits
    /**
     * Starts empty and keeps insertion order, so params come back in the order they were added.
     */
    override val params: MutableMap<String, String> = LinkedHashMap()
}
