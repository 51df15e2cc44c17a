/*
 * Builds the param maps sent with one purchase event from a product, its screen and optional
 * caller params.
 */
package app.analytics

internal data class PurchaseEvent(
        private val product: PurchaseProduct,
        private val source: String,
        private val extraParams: Map<String, String>?
) {

    /**
     * Computed once per instance. order_id and purchase_token are added last, so they replace any
     * same-named caller keys.
     */
    val paramsWithPayment: Map<String, String> by lazy {
        paramsWithoutPayment + mapOf(
                "order_id" to product.orderId,
                "purchase_token" to product.purchaseToken
        )
    }

    /**
     * Caller params go in last and override computed keys. Subscriptions get trial as "true" or
     * "false", and other products get quantity instead.
     */
    val paramsWithoutPayment: Map<String, String> by lazy {
        mutableMapOf(
                "price" to product.price.toString(),
                "currency" to product.currency,
                "screen_name" to source,
                "product_id" to product.sku
        ).apply {
            if (product.isSubscription) {
                put("trial", product.isTrial.toString())
            } else {
                put("quantity", product.quantity.toString())
            }
        }.putAllIfNotNull(extraParams)
    }
}
