/*
 * Drives the purchase flow on top of a store resolver. Construction starts the store set-up, and
 * once the store is ready the products are refreshed and any pending cancel request from the
 * cancel storage is carried out. Only after that is the init listener told and any saved
 * subscription checked. Purchases go through a wrapper that logs each outcome under its source and
 * records a subscription that has a period as active until that period ends. Errors from init and
 * from clearing both reach the init listener's onInitError.
 */
package com.dradario.inapplibrary

import com.dradario.inapplibrary.analytics.PurchaseLogger

@Suppress("unused")
open class Purchaser<out T : StoreResolver>(
    val cancelStorage: CancelStorage,
    val storeResolver: T,
    products: List<Product>,
    private val purchaserInitListener: PurchaserInitListener,
    val logger: PurchaseLogger,
    private val activeSubscriptionStorage: ActiveSubscriptionStorage,
    purchaseNotificationCallback: PurchaseCallback
) : PurchaseApi {

    /**
     * Runs during construction, so the store set-up begins as soon as the object exists. The
     * callback given here logs outcomes under the source purchases_update.
     */
    init {
        storeResolver.initStore(
            products,
            PurchaseCallbackWrapper(purchaseNotificationCallback, "purchases_update"),
            ::onStoreInited,
            this::onStoreInitError
        )
    }

    private fun onStoreInited() {
        // Waits for the store to report ready before finishing, and a failure there takes the same
        // error path as a failed init.
        whenStoreReady(this::finishPurchaserInit, this::onStoreInitError)
    }

    private fun finishPurchaserInit() {
        // Products are refreshed before the init listener is told, and again after a cancel
        // request's clear.
        storeResolver.refreshProducts()

        // A pending cancel request is handled before the init is reported
        if (cancelStorage.isNeedToCancel()) {
            val purchaseClearListener = PurchaseClearListener()
            if (cancelStorage.isCancelAll()) {
                // Clears every purchase, and the listener then either finishes the init or reports
                // the error.
                storeResolver.clearPurchases(purchaseClearListener)

            } else if (cancelStorage.isNeedToCancel()) {
                val cancelSku = cancelStorage.getSkuForCancel()
                val product = storeResolver.findProduct(cancelSku)
                if (product != null) {
                    storeResolver.clearPurchase(
                        product,
                        purchaseClearListener::onCleared,
                        purchaseClearListener::onClearError
                    )
                } else {
                    // An sku that matches no product still finishes the init and drops the stored
                    // request.
                    purchaseClearListener.clearPurchaserState()
                }
            }
        } else {
            // With no pending cancel, the listener is told right after the refresh.
            completePurchaserInit()
        }
    }

    private fun completePurchaserInit() {
        purchaserInitListener.onInitialized()
        restoreActiveSubscription()
    }

    /**
     * Acts only when a saved sku still matches a product. Once the stored end time has passed, the
     * saved entry is cleared, and activation is logged only if the store reports the product
     * acknowledged.
     */
    private fun restoreActiveSubscription() {
        val activeSubscriptionSku = activeSubscriptionStorage.getSku()
        activeSubscriptionSku?.let {
            storeResolver.findProduct(activeSubscriptionSku)?.let {
                val subscriptionEndTime = activeSubscriptionStorage.getTrialEndTime()
                // An end time of 0, which comes from a missing key, always counts as passed.
                if (System.currentTimeMillis() >= subscriptionEndTime) {
                    if (storeResolver.fetchAcknowledged(it)) {
                        logger.subsActivated()
                    }
                    activeSubscriptionStorage.clear()
                }
            }
        }
    }

    private fun onStoreInitError(e: Throwable) {
        purchaserInitListener.onInitError(e)
    }

    override fun whenStoreReady(onCleared: () -> Unit, onError: (Throwable) -> Unit) {
        storeResolver.whenStoreReady(onCleared, onError)
    }

    override fun purchase(
        product: Product,
        purchaseCallback: PurchaseCallback,
        source: String,
        extraData: Map<String, String>?
    ) {
        logger.purchaseStarted(product, source, extraData)
        // The caller's callback is wrapped so each outcome is logged with the same source and
        // extra data as the start event.
        storeResolver.purchase(product, PurchaseCallbackWrapper(purchaseCallback, source, extraData=extraData), source, extraData)
    }

    /**
     * Ends the cancel step. On success the products are refreshed, the init completes and the
     * request is wiped. On error the init fails and the stored request stays for the next launch.
     */
    private inner class PurchaseClearListener : PurchaseClearCallback {

        override fun onCleared() {
            clearPurchaserState()
        }

        override fun onClearError(error: Throwable) {
            onStoreInitError(error)
        }

        fun onCleared(product: Product) {
            clearPurchaserState()
        }

        /**
         * The request is cleared only after completePurchaserInit, so the init listener and the
         * subscription check run while it is still stored.
         */
        fun clearPurchaserState() {
            storeResolver.refreshProducts()
            completePurchaserInit()
            cancelStorage.clear()
        }

        fun onClearError(product: Product, error: Throwable) {
            onStoreInitError(error)
        }
    }

    /**
     * Logs each outcome under its source before passing it on to the caller's callback. A cancel
     * is passed through without logging.
     */
    private inner class PurchaseCallbackWrapper(
        private val purchaseCallback: PurchaseCallback,
        private val source: String,
        private val extraData: Map<String, String>? = null
    ) : PurchaseCallback {

        override fun onPurchaseFailed(product: Product, error: Throwable) {
            // A null error message is logged as an empty string.
            logger.purchaseFailed(product, source, error.message ?: "", extraData)
            purchaseCallback.onPurchaseFailed(product, error)
        }

        override fun onPurchaseUnverified(product: Product) {
            // Refreshes the stored products before logging the fake purchase and telling the
            // caller.
            storeResolver.refreshProducts()
            logger.fakePurchase(product, source, extraData)
            purchaseCallback.onPurchaseUnverified(product)
        }

        override fun onPurchaseProcessing(product: Product) {
            logger.purchaseAcknowledgeStarted(product, source, extraData)
            purchaseCallback.onPurchaseProcessing(product)
        }

        override fun onPurchaseCancelled(product: Product) {
            purchaseCallback.onPurchaseCancelled(product)
        }

        override fun onPurchaseSucceeded(product: Product) {
            storeResolver.refreshProducts()
            logger.purchaseCompleted(product, source, extraData)

            // A subscription with a set period saves its sku and an end time of now plus the
            // period. For example, a 259_200_000 ms period ends three days on, and
            // restoreActiveSubscription logs activation once that time has passed. With no period,
            // activation is logged at once.
            if (product.productType == Product.ProductType.SUBSCRIPTION) {

                if (product.isSubscriptionPeriodSet) {
                    activeSubscriptionStorage.saveSubscription(
                        product.sku,
                        product.subscriptionPeriodMillis
                    )
                } else {
                    logger.subsActivated()
                }
            }
            purchaseCallback.onPurchaseSucceeded(product)
        }
    }
}
