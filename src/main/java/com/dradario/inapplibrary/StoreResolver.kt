/*
 * Extends Store with what a Purchaser needs from the billing side. That covers start-up with the
 * product list and a callback for purchase notices, purchase flows, clearing, and per-sku reads of
 * prices, periods, order ids and tokens. Results come back through lambdas or callbacks; only the
 * fetch calls return values.
 */
package com.dradario.inapplibrary

/**
 * The store side of a Purchaser: it loads the products, runs purchase flows, clears (consumes)
 * purchases and reports each product's store values by sku.
 */
interface StoreResolver : Store {

    fun initStore(
        products: List<Product>,
        purchaseNotificationCallback: PurchaseCallback,
        onInited: () -> Unit,
        onError: (Throwable) -> Unit
    )

    fun clearPurchases(listener: PurchaseClearCallback)

    /**
     * Either callback may be null, so a caller can clear a product without hearing the result.
     */
    fun clearPurchase(
        product: Product,
        onCleared: ((product: Product) -> Unit)?,
        onError: ((product: Product, error: Throwable) -> Unit)?
    )

    fun whenStoreReady(onCleared: () -> Unit, onError: (Throwable) -> Unit)

    fun purchase(
        product: Product,
        purchaseCallback: PurchaseCallback,
        source: String,
        extras: Map<String, String>?
    )

    fun fetchAcknowledged(product: Product): Boolean

    fun fetchLocalizedPrice(sku: String): String

    /**
     * Returns a Float, unlike the per-sku fetch calls for price text, currency, order id, token
     * and period, which return a String.
     */
    fun fetchPriceMicros(sku: String): Float

    fun fetchCurrency(sku: String): String

    fun fetchSubscriptionPeriodMillis(sku: String): Long

    fun fetchOrderId(sku: String): String

    fun fetchPurchaseToken(sku: String): String

    fun fetchSubscriptionPeriod(sku: String): String

    /**
     * Called for each product after its store values are refreshed.
     */
    fun verifyProduct(product: Product)
}
