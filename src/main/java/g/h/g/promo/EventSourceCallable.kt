package g.h.g.promo

import app.events.PromoTag
import h.a.h_2
import h.a.k
import java.util.concurrent.Callable

/**
 * Returns the received tag as an observable source.
 */
internal class EventSourceCallable(private val promoTag: PromoTag) : Callable<k<out PromoTag>> {
    @Throws(Exception::class)
    override fun call(): k<out PromoTag> {
        // The tag is wrapped inside call(), so nothing is built until call() is invoked.
        return h_2.B(promoTag)
    }
}
