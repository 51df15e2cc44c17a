/*
 * Holds billing data in memory. SkuDetails are kept both in a map keyed by SKU and in a list in
 * arrival order, and Purchases are kept in a map keyed by SKU. Callers add whole lists or single
 * purchases, then look up price, currency, period, trial length, order id or token by SKU. Each
 * getter returns null for an unknown SKU, except the free-trial length, which returns 0. Only the
 * purchase map is wrapped with Collections.synchronizedMap; the SKU details map and list are plain
 * collections.
 */
package app.billing

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.dradario.inapplibrary.utils.toPeriodDays
import java.util.Collections
import java.util.concurrent.TimeUnit

class SkuCache {

    private val skuDetailsMap = mutableMapOf<String, SkuDetails>()
    private val purchaseMap = Collections.synchronizedMap(mutableMapOf<String, Purchase>())
    private val skuDetailsList = mutableListOf<SkuDetails>()

    /**
     * A null list leaves the cache untouched. Because entries are keyed by SKU, a later purchase
     * with the same SKU replaces an earlier one.
     */
    private fun putPurchases(purchases: List<Purchase>?, clear: Boolean) {
        if (purchases != null) {
            if (clear) {
                purchaseMap.clear()
            }
            purchases.forEach { purchaseMap[it.sku] = it }
        }
    }

    private fun putSkuDetails(skuDetailsList: List<SkuDetails>?, clear: Boolean) {
        if (skuDetailsList != null) {
            if (clear) {
                this.skuDetailsMap.clear()
                this.skuDetailsList.clear()
            }
            // The list keeps every element, duplicates included, while the map keeps only the last
            // details seen for each SKU.
            this.skuDetailsList.addAll(skuDetailsList)
            skuDetailsList.forEach { skuDetailsMap[it.sku] = it }
        }
    }

    fun addPurchases(purchases: List<Purchase>?) {
        putPurchases(purchases, false)
    }

    fun addSkuDetails(skuDetailsList: List<SkuDetails>?) {
        putSkuDetails(skuDetailsList, false)
    }

    fun getPurchases(): List<Purchase> = purchaseMap.values.toList()

    fun getSkuPrice(sku: String): String? = skuDetailsMap[sku]?.price

    fun getPurchaseOrderId(sku: String): String? = purchaseMap[sku]?.orderId

    fun getSkuSubscriptionPeriod(sku: String): String? = skuDetailsMap[sku]?.subscriptionPeriod

    fun getSkuPriceAmount(sku: String): Long? = skuDetailsMap[sku]?.priceAmountMicros

    fun getPurchase(sku: String): Purchase? = purchaseMap[sku]

    fun getPurchaseToken(sku: String): String? = purchaseMap[sku]?.purchaseToken

    fun getSkuCurrency(sku: String): String? =
        skuDetailsMap[sku]?.priceCurrencyCode

    // The period string is converted to a number of days, then to milliseconds
    fun getFreeTrialMillis(sku: String): Long = skuDetailsMap[sku]
        ?.freeTrialPeriod
        ?.let { TimeUnit.DAYS.toMillis(it.toPeriodDays()) }
        ?: 0L

    /**
     * Returns the removed Purchase, or null if none was stored for that SKU.
     */
    fun removePurchase(sku: String) = purchaseMap.remove(sku)

    /**
     * Replaces any purchase already stored under the same SKU.
     */
    fun addPurchase(purchase: Purchase) {
        purchaseMap[purchase.sku] = purchase
    }
}
