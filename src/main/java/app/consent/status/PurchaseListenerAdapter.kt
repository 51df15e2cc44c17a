package app.consent.status

import com.dradario.inapplibrary.IaProduct
import com.dradario.inapplibrary.PurchaseCallback

/**
 * Empty defaults let subclasses override only the events they handle.
 */
open class PurchaseListenerAdapter : PurchaseCallback {
    override fun onError(product: IaProduct, throwable: Throwable) = Unit
    override fun onParseError(product: IaProduct) = Unit
    override fun onCancelled(product: IaProduct) = Unit
    override fun onServerError(product: IaProduct) = Unit
}
