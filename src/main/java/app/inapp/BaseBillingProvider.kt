/*
 * Sets a product's legality from its order id and its acknowledgement. The order id is checked
 * first, so an order id containing GPA in any case is LEGAL even when the product is acknowledged.
 * Otherwise an acknowledged product is FAKE, and anything else is NOT_DETECTED.
 */
package app.inapp

import com.dradario.inapplibrary.ActivityProvider
import com.dradario.inapplibrary.AndroidStoreResolver
import com.dradario.inapplibrary.Product

abstract class BaseBillingProvider(activityProvider: ActivityProvider) : AndroidStoreResolver(activityProvider) {

    override fun verifyProduct(product: Product) {
        product.legalityState = when {
            isGpaProduct(product) -> Product.LegalityState.LEGAL
            product.isAcknowledged -> Product.LegalityState.FAKE
            else -> Product.LegalityState.NOT_DETECTED
        }
    }

    open fun isGpaProduct(product: Product) = product.orderId.contains("GPA", ignoreCase = true)
}
