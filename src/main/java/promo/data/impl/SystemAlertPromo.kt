/*
 * Builds the two-button dialog promo from a system alert creative, taking its title and message
 * from the creative's title and body texts.
 */
package promo.data.impl

import app.messaging.creative.impl.SystemAlertCreative
import com.dradario.custompromos.promos.promo.PromoType
import promo.data.Promo

/**
 * A two-button dialog: the positive button acts, the negative one closes.
 */
interface SystemAlertPromo : Promo {
    val title: String
    val message: String
    val positiveLabel: String
    val negativeLabel: String
}

class SystemAlertPromoImpl(config: PromoConfig, creative: SystemAlertCreative) :
    CampaignPromoImpl(config, PromoType.SYSTEM_ALERT), SystemAlertPromo {
    override val title = creative.titleText
    override val message = creative.bodyText
    /**
     * The creative's action text goes on the positive button and its close text on the negative
     * one; swapping these lines would swap the dialog's buttons.
     */
    override val positiveLabel = creative.actionButtonText
    override val negativeLabel = creative.closeButtonText
}
