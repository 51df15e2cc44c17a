/*
 * Extends Analyst with purchase lifecycle reporting: paywall shown, started, acknowledged,
 * completed or failed, plus subscription activation and fake purchases.
 */
package app.analytics

import app.core.analytics.Analyst

interface PurchaseEventLogger : Analyst {

    fun logSubsActivated()

    fun logSubsShown(skusList: List<String>, source: String, params: Map<String, String>?)

    fun logPurchaseStarted(product: PurchaseProduct, source: String, params: Map<String, String>?)

    fun logPurchaseFailed(product: PurchaseProduct, source: String,
                          failReason: String, params: Map<String, String>?)

    fun logPurchaseAcknowledgeStarted(product: PurchaseProduct, source: String,
                                      params: Map<String, String>?)

    fun logPurchaseCompleted(product: PurchaseProduct, source: String, params: Map<String, String>?)

    /**
     * PurchaseAnalystWrapper calls this instead of sending the completed event when the product's
     * legality is FAKE.
     */
    fun logFakePurchase(product: PurchaseProduct, source: String, params: Map<String, String>?)
}
