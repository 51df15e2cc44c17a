/*
 * Gives Observable.defer a factory, so each subscription to the controller's tag pipeline starts
 * from a fresh single-item source holding this one tag.
 */
package g.h.g.promo

import app.events.PromoTag
import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.util.concurrent.Callable

/**
 * Returns the received tag as an observable source.
 */
internal class EventSourceCallable(private val promoTag: PromoTag) : Callable<ObservableSource<out PromoTag>> {
    @Throws(Exception::class)
    override fun call(): ObservableSource<out PromoTag> {
        return Observable.just(promoTag)
    }
}
