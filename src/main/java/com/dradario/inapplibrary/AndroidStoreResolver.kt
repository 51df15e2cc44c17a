/*
 * Base for store resolvers that keeps a list of products, finds them by sku and refills their
 * store fields. refreshProducts walks every product, copies each fetched value into it and then
 * passes it to verifyProduct. Subclasses supply the fetch calls and the handling of activity
 * results.
 */
package com.dradario.inapplibrary

import android.app.Activity
import android.content.Intent

@Suppress("MemberVisibilityCanBePrivate")
abstract class AndroidStoreResolver(private val activityProvider: ActivityProvider) :
    StoreResolver {

    /**
     * Read from the provider again on each access, so it can be null at any time.
     */
    val activity: Activity? get() = activityProvider.getActivity()

    protected val products = mutableListOf<Product>()

    /**
     * Returns the first product whose sku matches, or null when none does.
     */
    override fun findProduct(sku: String): Product? = products.find { it.sku == sku }

    /**
     * All fields are filled from the fetch calls before verifyProduct sees the product.
     */
    override fun refreshProducts() {
        products.forEach { product ->

            product.apply {
                localizedPrice = fetchLocalizedPrice(sku)
                // The price arrives in micros, and dividing by one million gives whole units:
                // 4_990_000 becomes 4.99f.
                priceAmount = fetchPriceMicros(sku) / 1_000_000f
                currency = fetchCurrency(sku)
                isAcknowledged = fetchAcknowledged(product)
                subscriptionPeriodMillis = fetchSubscriptionPeriodMillis(sku)
                orderId = fetchOrderId(sku)
                purchaseToken = fetchPurchaseToken(sku)
                setSubscriptionPeriod(fetchSubscriptionPeriod(sku))
            }

            verifyProduct(product)
        }
    }

    abstract fun handleActivityResult(requestCode: Int, result: Int, data: Intent?): Boolean
}
