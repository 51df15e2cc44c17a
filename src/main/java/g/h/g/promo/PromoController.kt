/*
 * Adds a user-segment query and interceptor registration per promo type to the promo listener
 * callbacks that PromoControllerImpl implements.
 */
package g.h.g.promo

import app.events.PromoListener
import app.segment.Segment
import app.enums.promo.PromoInterceptor
import com.dradario.custompromos.promos.promo.PromoType
import io.reactivex.Observable

interface PromoController : PromoListener {
    fun getUserSegments(): Observable<List<Segment>>

    fun registerInterceptor(
            promoType: PromoType,
            interceptor: PromoInterceptor
    )
}
