/*
 * Gives every PurchaseCallback method an empty body, so listeners override only the outcomes they
 * answer and ignore the rest.
 */
package app.consent.status

import com.dradario.inapplibrary.Product
import com.dradario.inapplibrary.PurchaseCallback

open class PurchaseListenerAdapter : PurchaseCallback {
    override fun onPurchaseFailed(product: Product, error: Throwable) = Unit
    override fun onPurchaseUnverified(product: Product) = Unit
    override fun onPurchaseProcessing(product: Product) = Unit
    override fun onPurchaseCancelled(product: Product) = Unit
    override fun onPurchaseSucceeded(product: Product) = Unit
}
