/*
 * One method per outcome, each given the product concerned; only a failure also carries the error.
 */
package com.dradario.inapplibrary

/**
 * Outcomes of a purchase. Succeeded means a verified (LEGAL) purchase; unverified means one that
 * went through the store but failed the legality check.
 */
interface PurchaseCallback {

    fun onPurchaseSucceeded(product: Product)

    fun onPurchaseFailed(product: Product, error: Throwable)

    fun onPurchaseUnverified(product: Product)

    fun onPurchaseProcessing(product: Product)

    fun onPurchaseCancelled(product: Product)
}
