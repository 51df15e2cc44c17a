package g.h.g.promo

import app.events.PromoListener
import app.segment.Segment
import app.enums.promo.PromoInterceptor
import com.dradario.custompromos.promos.promo.PromoType
import h.a.h_2

interface PromoController : PromoListener {
    fun getUserSegments(): h_2<List<Segment>>

    /**
     * In PromoControllerImpl a later registration for the same type replaces the earlier
     * interceptor.
     */
    fun registerInterceptor(
            promoType: PromoType,
            interceptor: PromoInterceptor
    )
}
