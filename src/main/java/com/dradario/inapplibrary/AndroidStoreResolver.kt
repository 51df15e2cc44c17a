package com.dradario.inapplibrary

import android.app.Activity
import android.content.Intent

@Suppress("MemberVisibilityCanBePrivate")
abstract class AndroidStoreResolver(private val activityProvider: ActivityProvider) :
    StoreResolver {

    /**
     * Resolved on every access, so it follows whatever activity the provider currently returns.
     */
    val activity: Activity get() = activityProvider.getActivity()

    protected val products = mutableListOf<Product>()

    override fun findProduct(sku: String): Product? = products.find { it.getSku() == sku }

    /**
     * All fields are filled from the fetch calls before onProductRefreshed sees the product.
     */
    override fun refreshProducts() {
        products.forEach { product ->

            product.apply {
                val sku = getSku()

                setLocalizedPrice(fetchLocalizedPrice(sku))
                // Converts micros to units: 4_990_000 becomes 4.99f.
                setPriceAmount(fetchPriceMicros(sku) / 1_000_000f)
                setCurrency(fetchCurrency(sku))
                setAcknowledged(fetchAcknowledged(product))
                setSubscriptionPeriodMillis(fetchSubscriptionPeriodMillis(sku))
                setOrderId(fetchOrderId(sku))
                setPurchaseToken(fetchPurchaseToken(sku))
                setSubscriptionPeriod(fetchSubscriptionPeriod(sku))
            }

            onProductRefreshed(product)
        }
    }

    abstract fun handleActivityResult(requestCode: Int, result: Int, data: Intent?): Boolean
}
