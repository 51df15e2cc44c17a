/*
 * Builds the one-button dialog promo by copying its texts from a notification creative: titleText
 * becomes title, and bodyText becomes message.
 */
package promo.data.impl

import app.messaging.creative.impl.NotificationCreative
import com.dradario.custompromos.promos.promo.PromoType
import promo.data.Promo

/**
 * A one-button dialog; closeButtonText labels its button.
 */
interface NotificationPromo : Promo {
    val title: String
    val message: String
    val closeButtonText: String
}

class NotificationPromoImpl(config: PromoConfig, creative: NotificationCreative) :
    CampaignPromoImpl(config, PromoType.NOTIFICATION), NotificationPromo {
    override val title = creative.titleText
    override val message = creative.bodyText
    override val closeButtonText = creative.closeButtonText
}
