package promo.data.impl

import app.promo.campaign.CampaignHolder
import promo.limit.LimitHandler
import promo.trigger.PromoTrigger

/**
 * A campaign with the triggers of its placements and the handlers of its limits.
 */
class PromoConfig(
    val campaign: CampaignHolder,
    val promoTriggers: List<PromoTrigger>,
    val limits: List<LimitHandler>
)
