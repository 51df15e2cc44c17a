/*
 * Converts a library product into the analytics purchase product, mapping the legality state one
 * to one.
 */
package app.analytics.purchase

import app.analytics.LegalityState
import app.analytics.PurchaseProduct
import com.dradario.inapplibrary.Product

/**
 * A when expression used as a value must cover every state, so a new library state must be mapped
 * here before this compiles.
 */
private fun toAnalystState(state: Product.LegalityState): LegalityState =
    when (state) {
        Product.LegalityState.FAKE -> LegalityState.FAKE
        Product.LegalityState.LEGAL -> LegalityState.LEGAL
        Product.LegalityState.NOT_DETECTED -> LegalityState.NOT_DETECTED
    }

/**
 * isTrial is true whenever a subscription period is set, and quantity is always 1.
 */
fun Product.mapToPurchaseAnalystProduct(): PurchaseProduct = PurchaseProduct(
    sku = this.sku,
    isSubscription = productType == Product.ProductType.SUBSCRIPTION,
    isTrial = isSubscriptionPeriodSet,
    price = priceAmount,
    currency = currency,
    orderId = orderId,
    purchaseToken = purchaseToken,
    legalityState = toAnalystState(legalityState),
    quantity = 1
)
