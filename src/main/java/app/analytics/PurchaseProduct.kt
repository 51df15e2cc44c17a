/*
 * Plain holder for one purchase. quantity is reported only for non-subscriptions, and isTrial only
 * for subscriptions.
 */
package app.analytics

class PurchaseProduct(
        val sku: String,
        val isSubscription: Boolean,
        val isTrial: Boolean,
        val price: Float,
        val currency: String,
        val orderId: String,
        val purchaseToken: String,
        val legalityState: LegalityState,
        val quantity: Int
)
