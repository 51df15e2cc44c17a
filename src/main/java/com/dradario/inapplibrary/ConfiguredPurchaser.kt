/*
 * Purchaser bound to an AndroidStoreResolver that adds a way to pass activity results through to
 * that resolver. The internal constructor takes every dependency, while the public one builds the
 * cancel and active-subscription storages from a Context on shared preferences. Construction runs
 * the Purchaser init, which starts the store set-up at once.
 */
package com.dradario.inapplibrary

import android.content.Context
import android.content.Intent
import com.dradario.inapplibrary.analytics.PurchaseLogger

class ConfiguredPurchaser<out T : AndroidStoreResolver> internal constructor(
    cancelStorage: CancelStorage,
    private val androidStoreResolver: T,
    products: List<Product>,
    purchaserInitListener: PurchaserInitListener,
    inappLogger: PurchaseLogger,
    activeSubscriptionStorage: ActiveSubscriptionStorage,
    purchaseNotificationCallback: PurchaseCallback
) : Purchaser<T>(
    cancelStorage,
    androidStoreResolver,
    products,
    purchaserInitListener,
    inappLogger,
    activeSubscriptionStorage,
    purchaseNotificationCallback
) {

    /**
     * Both storages made here use fixed preference file names, so they share state with any other
     * instance built for the same app.
     */
    constructor(
        context: Context,
        androidStoreResolver: T,
        products: List<Product>,
        purchaserInitListener: PurchaserInitListener,
        inappLogger: PurchaseLogger,
        purchaseNotificationCallback: PurchaseCallback
    ) : this(
        CancelPurchaseStorage(context),
        androidStoreResolver,
        products,
        purchaserInitListener,
        inappLogger,
        SharedPrefsActiveSubscriptionStorage(context),
        purchaseNotificationCallback
    )

    /**
     * Passes the result straight to the resolver and returns its answer unchanged.
     */
    fun onActivityResult(requestCode: Int, result: Int, data: Intent?): Boolean {
        return androidStoreResolver.handleActivityResult(
            requestCode,
            result,
            data
        )
    }
}
