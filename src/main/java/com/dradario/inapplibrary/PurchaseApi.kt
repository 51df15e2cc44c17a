/*
 * The purchase calls open to callers: whenStoreReady reports readiness or an error, and purchase
 * reports its outcome through a PurchaseCallback.
 */
package com.dradario.inapplibrary

interface PurchaseApi {

    fun whenStoreReady(onCleared: () -> Unit, onError: (Throwable) -> Unit)

    fun purchase(
        product: Product,
        purchaseCallback: PurchaseCallback,
        source: String,
        extraData: Map<String, String>?
    )
}
