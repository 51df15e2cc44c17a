/*
 * Logging contract for the purchase flow. The started, acknowledge started, completed and failed
 * events each get the product and source, and failed adds a text reason. subsActivated takes no
 * arguments.
 */
package com.dradario.inapplibrary.analytics

import com.dradario.inapplibrary.Product

/**
 * Receives the purchase events of the in-app library, each with the product, the purchase source
 * and the caller's extra params.
 */
interface PurchaseLogger {

    fun purchaseStarted(iaProduct: Product, source: String, params: Map<String, String>?)

    fun purchaseAcknowledgeStarted(iaProduct: Product, source: String, params: Map<String, String>?)

    fun purchaseCompleted(iaProduct: Product, source: String, params: Map<String, String>?)

    fun purchaseFailed(iaProduct: Product, source: String, failReason: String, params: Map<String, String>?)

    fun subsActivated()

    fun fakePurchase(iaProduct: Product, source: String, logParams: Map<String, String>?)
}
