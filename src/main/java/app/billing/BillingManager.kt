/*
 * Wraps a Play Billing client: it connects, reconnects when the service drops, and reports setup
 * results to storeInitListener. A purchase begins in launchPurchaseFlow, which records the product
 * and its callback, looks up the SKU details and opens the billing flow. The outcome arrives in
 * onPurchasesUpdated, which stores purchases in the SkuCache and passes them to processPurchases.
 * That method keeps PURCHASED ones with a valid signature, then consumes or acknowledges each.
 * Events go to the per-purchase callback while one is set, else to the constructor's callback.
 * startConnections must run first, because every other call uses the lateinit client.
 */
package app.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import java.util.concurrent.atomic.AtomicInteger

/**
 * key is passed with each purchase's JSON and signature to SignatureVerifier, and debugMode only
 * chooses between the Android logger and the no-op logger.
 */
internal class BillingManager(
        private val appContext: Context,
        private val key: String,
        debugMode: Boolean,
        private val inventory: SkuCache,
        private val storeInitListener: com.dradario.inapplibrary.StoreInitListener,
        private val productStorage: com.dradario.inapplibrary.Store,
        private val purchaseNotificationCallback: com.dradario.inapplibrary.PurchaseCallback
) : PurchasesUpdatedListener,
        com.android.billingclient.api.BillingClientStateListener {

    /**
     * Assigned only by initBillingClient, so any member that touches it before startConnections
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var playStoreBillingClient: com.android.billingclient.api.BillingClient
    /**
     * Set by launchPurchaseFlow and reset by clearCurrentProduct; while it is null, every notify
     * helper reports to purchaseNotificationCallback.
     */
    private var purchaseCallback: com.dradario.inapplibrary.PurchaseCallback? = null
    /**
     * Set from launchPurchaseFlow until the purchase ends through a cancel, a failure, a missing
     * SKU detail or the last result counted in processPurchases.
     */
    var currentProduct: com.dradario.inapplibrary.Product? = null
        private set
    /**
     * Filled by queryPurchaseHistory, one record per SKU; a later record for the same SKU replaces
     * the earlier one.
     */
    private val purchaseHistory = mutableMapOf<String, com.android.billingclient.api.PurchaseHistoryRecord>()
    private val logger: Logger = if (debugMode) AndroidLogger() else NoOpLogger()

    /**
     * When purchaseCallback is null, the constructor's purchaseNotificationCallback receives the
     * event instead; the three helpers below follow the same rule.
     */
    private fun notifyPurchaseProcessing(product: com.dradario.inapplibrary.Product) {
        purchaseCallback?.onPurchaseProcessing(product) ?: purchaseNotificationCallback.onPurchaseProcessing(product)
    }

    private fun notifyPurchaseCancelled(product: com.dradario.inapplibrary.Product) {
        purchaseCallback?.onPurchaseCancelled(product) ?: purchaseNotificationCallback.onPurchaseCancelled(product)
    }

    private fun notifyPurchaseFailed(product: com.dradario.inapplibrary.Product, throwable: Throwable) {
        purchaseCallback?.onPurchaseFailed(product, throwable)
                ?: purchaseNotificationCallback.onPurchaseFailed(product, throwable)
    }

    private fun notifyPurchaseSucceeded(product: com.dradario.inapplibrary.Product) {
        purchaseCallback?.onPurchaseSucceeded(product) ?: purchaseNotificationCallback.onPurchaseSucceeded(product)
    }

    /**
     * Only PURCHASED purchases whose signature verifies go on; PENDING ones are just logged and
     * any other state is dropped without a log line.
     */
    private fun processPurchases(purchases: Set<com.android.billingclient.api.Purchase>) {
        logger.logDebug(TAG, "processPurchases called")
        val validPurchases = HashSet<com.android.billingclient.api.Purchase>(purchases.size)
        logger.logDebug(TAG, "processPurchases newBatch content $purchases")
        for (purchase in purchases) {
            if (purchase.purchaseState == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
                if (verifyPurchase(purchase)) {
                    validPurchases.add(purchase)
                }
            } else if (purchase.purchaseState == com.android.billingclient.api.Purchase.PurchaseState.PENDING) {
                logger.logDebug(TAG, "Received a pending purchase of SKU: " + purchase.sku)
            }
        }
        logger.logDebug(TAG, "processPurchases valid purchases: $validPurchases")

        // Counter
        val pending = AtomicInteger(0)
        // pending counts consume and acknowledge calls still awaiting a result, and each result,
        // good or bad, takes one off; with two calls outstanding, the first result leaves 1 and
        // the second reaches 0, which ends the current purchase.
        fun onFinished() {
            if (pending.decrementAndGet() == 0) clearCurrentProduct()
        }

        // Records the purchase and refreshes the store before notifying; when a purchase was
        // launched here, that same Product object is returned to the caller with the order id and
        // token filled in, otherwise one is built from the store.
        fun onSuccess(p: com.android.billingclient.api.Purchase) {
            inventory.addPurchase(p)
            productStorage.refreshProducts()
            val product: com.dradario.inapplibrary.Product
            if (currentProduct != null) {
                product = currentProduct!!.apply {
                    isAcknowledged = true
                    orderId = p.orderId
                    purchaseToken = p.purchaseToken
                }
            } else {
                product = buildProduct(p, aknowledged = true)
            }
            notifyPurchaseSucceeded(product)
            // Once reported, a consumed purchase is owned no more.
            if (product.isConsumable) inventory.removePurchase(p.sku)
            onFinished()
        }

        // The error text joins source, code and message, e.g. "handleConsumablePurchaseAsync
        // failed. Response code: 7. Message: x".
        fun onFailure(p: com.android.billingclient.api.Purchase, source: String, code: Int, message: String) {
            notifyPurchaseFailed(buildProduct(p, false), com.dradario.inapplibrary.LibraryRuntimeException("$source failed. Response code: $code. Message: $message"))
            onFinished()
        }

        // Consumables are always consumed; non-consumables are acknowledged only when not yet
        // acknowledged, and already acknowledged ones start no call and leave the counter
        // untouched.
        validPurchases.forEach { p ->
            if (buildProduct(p, false).isConsumable) {
                pending.incrementAndGet()
                handleConsumablePurchase(p, ::onSuccess, ::onFailure)
            } else if (!p.isAcknowledged) {
                pending.incrementAndGet()
                acknowledgePurchase(p, ::onSuccess, ::onFailure)
            }
        }
    }

    /**
     * Sends a processing event before the asynchronous acknowledge, then routes response code 0
     * (OK) to onSuccess and every other code to onFailure.
     */
    private fun acknowledgePurchase(purchase: com.android.billingclient.api.Purchase, onSuccess: (com.android.billingclient.api.Purchase) -> Unit, onFailure: (com.android.billingclient.api.Purchase, String, Int, String) -> Unit) {
        logger.logDebug(TAG, "acknowledgePurchaseAsync called for: $purchase")
        notifyPurchaseProcessing(buildProduct(purchase, false))
        val builder = com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
        builder.setPurchaseToken(purchase.purchaseToken)
        val ackPurchaseResult = builder.build()

        playStoreBillingClient.acknowledgePurchase(ackPurchaseResult, object : com.android.billingclient.api.AcknowledgePurchaseResponseListener {
            override fun onAcknowledgePurchaseResponse(billingResult: com.android.billingclient.api.BillingResult) {
                val responseCode = billingResult.responseCode
                if (responseCode != 0) {
                    logger.logDebug(TAG, "acknowledgePurchaseAsync" + " response is " + billingResult.debugMessage)
                    onFailure(purchase, "acknowledgePurchaseAsync", billingResult.responseCode, billingResult.debugMessage)
                } else {
                    logger.logDebug(TAG, "acknowledgePurchaseAsync" + " success: " + purchase)
                    onSuccess.invoke(purchase)
                }
            }
        })
    }

    /**
     * Returns true when a connection attempt was started and false when the client is already
     * ready; the outcome of the attempt arrives in onBillingSetupFinished, since this object is
     * the state listener.
     */
    private fun connectToPlayBilling(): Boolean {
        logger.logDebug(TAG, "connectToPlayBillingService")
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            return true
        }
        return false
    }

    /**
     * Reads the client's cached purchases synchronously: in-app ones always, subscriptions only
     * when the feature check succeeds; null lists add nothing, and the set drops repeats.
     */
    private fun getCurrentPurchases(): Set<com.android.billingclient.api.Purchase> {
        logger.logDebug(TAG, "getCurrentPurchases called")
        val validPurchases = HashSet<com.android.billingclient.api.Purchase>()
        val purchasesResult = playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP)
        logger.logDebug(TAG, "getCurrentPurchases INAPP results: ${purchasesResult.purchasesList?.size}")
        purchasesResult.purchasesList?.let {
            validPurchases.addAll(it)
        }

        if (isSubscriptionSupported2()) {
            val purchasesResultSubs = playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS)
            purchasesResultSubs.purchasesList?.let {
                validPurchases.addAll(it)
            }
            logger.logDebug(TAG, "getCurrentPurchases SUBS results: ${purchasesResultSubs.purchasesList?.size}")
        }
        return validPurchases
    }

    /**
     * Falls back to a new Product holding only the SKU when the store has none for it, and in
     * either case stamps the acknowledged flag, order id and token onto the returned object.
     */
    private fun buildProduct(purchase: com.android.billingclient.api.Purchase, aknowledged: Boolean): com.dradario.inapplibrary.Product =
        (productStorage.findProduct(purchase.sku) ?: com.dradario.inapplibrary.Product(purchase.sku)).apply {
            isAcknowledged = aknowledged
            orderId = purchase.orderId
            purchaseToken = purchase.purchaseToken
        }

    /**
     * Unlike acknowledgePurchase this sends no processing event; it consumes by token and splits
     * on response code 0 the same way.
     */
    private fun handleConsumablePurchase(purchase: com.android.billingclient.api.Purchase, onSuccess: (com.android.billingclient.api.Purchase) -> Unit, onFailure: (com.android.billingclient.api.Purchase, String, Int, String) -> Unit) {
        logger.logDebug(TAG, "handleConsumablePurchaseAsync called for: $purchase")
        val consumeParams = ConsumeParams.newBuilder()
        consumeParams.setPurchaseToken(purchase.purchaseToken)

        playStoreBillingClient.consumeAsync(consumeParams.build()) { billingResult, _ ->
            val responseCode = billingResult.responseCode
            if (responseCode != 0) {
                logger.logDebug(TAG, "handleConsumablePurchaseAsync" + " response is " + billingResult.debugMessage)
                onFailure(purchase, "handleConsumablePurchaseAsync", billingResult.responseCode, billingResult.debugMessage)
            } else {
                logger.logDebug(TAG, "handleConsumablePurchaseAsync" + " success: " + purchase)
                onSuccess.invoke(purchase)
            }
        }
    }

    /**
     * Records are stored only on OK with a non-null list, but onFinished runs after every
     * response, so callers cannot tell success from failure through it.
     */
    fun queryPurchaseHistory(skuType: String, onFinished: () -> Unit) {
        playStoreBillingClient.queryPurchaseHistoryAsync(skuType) { billingResult, purchaseHistoryRecords ->
            val responseCode = billingResult.responseCode
            if (responseCode == BillingClient.BillingResponseCode.OK && purchaseHistoryRecords != null) {
                for (purchase in purchaseHistoryRecords) {
                    purchaseHistory[purchase.sku] = purchase
                }
            }
            onFinished()
        }
    }

    /**
     * The cache gets the purchases before processing, and processPurchases runs even on an empty
     * set.
     */
    fun queryPurchases() {
        logger.logDebug(TAG, "queryPurchases called")
        val allPurchases = getCurrentPurchases()
        if (allPurchases.isNotEmpty()) {
            inventory.addPurchases(allPurchases.toList())
        }
        processPurchases(allPurchases)
    }

    /**
     * A null details list is turned into an empty one, so onSuccess always receives a list; on
     * failure the debug message is also logged as an error.
     */
    fun querySkuDetailsAsync(
            @BillingClient.SkuType skuType: String,
            skuList: List<String>,
            onSuccess: (List<com.android.billingclient.api.SkuDetails>) -> Unit,
            onFailure: (com.android.billingclient.api.BillingResult) -> Unit
    ) {
        val params = com.android.billingclient.api.SkuDetailsParams.newBuilder()
        params.setSkusList(skuList)
                .setType(skuType)
        logger.logDebug(TAG, "querySkuDetailsAsync for $skuType")
        playStoreBillingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                logger.logDebug(TAG, "querySkuDetailsAsync onFailure for $skuType")
                logger.logError(TAG, billingResult.debugMessage, null)
                onFailure(billingResult)
            } else {
                logger.logDebug(TAG, "querySkuDetailsAsync onSuccess for $skuType")
                onSuccess(skuDetailsList ?: emptyList())
            }
        }
    }

    fun startConnections() {
        logger.logDebug(TAG, "startDataSourceConnections")
        initBillingClient()
    }

    /**
     * Pending purchases are enabled and this object receives purchase updates; calling
     * startConnections again builds and connects a new client that replaces the old one.
     */
    private fun initBillingClient() {
        playStoreBillingClient = com.android.billingclient.api.BillingClient.newBuilder(appContext)
                .enablePendingPurchases()
                .setListener(this)
                .build()
        connectToPlayBilling()
    }

    /**
     * Only BILLING_UNAVAILABLE and OK reach storeInitListener; any other code is logged and
     * neither onInitialized nor onInitFailed is called.
     */
    override fun onBillingSetupFinished(billingResult: com.android.billingclient.api.BillingResult) {
        val responseCode = billingResult.responseCode
        when (responseCode) {
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                // API version is not supported for the type requested
                val message = billingResult.debugMessage
                val exception = com.dradario.inapplibrary.BillingInitializeException(responseCode, message)
                logger.logWarning(TAG, message, exception)
                storeInitListener.onInitFailed(exception)
            }
            BillingClient.BillingResponseCode.OK -> {
                // The billing client is ready.
                logger.logDebug(TAG, "onBillingSetupFinished successfully")
                storeInitListener.onInitialized()
            }
            else -> logger.logDebug(TAG, billingResult.debugMessage)
        }
    }

    /**
     * Reconnects at once; connectToPlayBilling starts a new attempt only when the client is not
     * ready.
     */
    override fun onBillingServiceDisconnected() {
        logger.logDebug(TAG, "onBillingServiceDisconnected")
        connectToPlayBilling()
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    override fun onPurchasesUpdated(billingResult: com.android.billingclient.api.BillingResult, purchases: List<com.android.billingclient.api.Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Purchases enter the cache before verification; processPurchases then decides
                // which ones are consumed, acknowledged and reported.
                inventory.addPurchases(purchases)

                purchases?.let {
                    processPurchases(it.toSet())
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                if (currentProduct != null) {
                    notifyPurchaseCancelled(currentProduct!!)
                    clearCurrentProduct()
                }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // The item is already owned.
                logger.logDebug(TAG, billingResult.debugMessage)
                // If the cache holds an unacknowledged purchase for this SKU, the purchases are
                // queried again so processPurchases can finish it and report success; otherwise
                // the launch is reported as failed.
                if (currentProduct != null) {
                    val purchase = inventory.getPurchase(currentProduct!!.sku)
                    val isValidPending = purchase != null && !purchase.isAcknowledged
                    if (isValidPending) {
                        queryPurchases() // Query for purchases
                    } else {
                        val responseMessage = billingResult.debugMessage
                        notifyPurchaseFailed(currentProduct!!, com.dradario.inapplibrary.LibraryRuntimeException(responseMessage))
                        clearCurrentProduct()
                    }
                }
            }
            // currentProduct and its callback stay set here, so a later update can still complete
            // that purchase.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // try to reconnect
                connectToPlayBilling()
            }
            else -> {
                // For all other cases - finish job with error
                if (currentProduct != null) {
                    val message = "Purchase error code : ${billingResult.responseCode}. Debug message ${billingResult.debugMessage}"
                    notifyPurchaseFailed(currentProduct!!, com.dradario.inapplibrary.LibraryRuntimeException(message))
                    clearCurrentProduct()
                }
            }
        }
        logger.logDebug(TAG, "Set handling product to null")
    }

    /**
     * Sends no purchase events and leaves currentProduct alone; the purchase is removed from the
     * cache by its SKU, not by the returned token.
     */
    fun consumePurchase(purchase: com.android.billingclient.api.Purchase, onConsumeResponseListener: ConsumeResponseListener) {
        val consumeParams = ConsumeParams.newBuilder()
        consumeParams.setPurchaseToken(purchase.purchaseToken)

        // A failed consume is logged, a consumed purchase leaves the inventory, and the listener hears of
        // every result.
        playStoreBillingClient.consumeAsync(consumeParams.build()) { billingResult, purchaseToken ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                logger.logWarning(TAG, billingResult.debugMessage, null)
            } else {
                inventory.removePurchase(purchase.sku)
            }
            onConsumeResponseListener.onConsumeResponse(billingResult, purchaseToken)
        }
    }

    /**
     * The listener fires once, when the count of results reaches purchases.size (at once for no
     * purchases). Purchases are passed in the order their results came, so each pairs by index.
     */
    fun consumePurchases(purchases: List<com.android.billingclient.api.Purchase>, listener: PurchasesCallback) {
        val results = mutableListOf<BillingResult>()
        val consumed = mutableListOf<com.android.billingclient.api.Purchase>()
        // With no purchases the listener gets two empty lists here, and the loop below starts no
        // consume calls.
        if (purchases.isEmpty()) listener.onResult(purchases, results)
        purchases.forEach { purchase ->
            consumePurchase(purchase, com.android.billingclient.api.ConsumeResponseListener { result, _ ->
                results.add(result)
                consumed.add(purchase)
                // Compares against the input size, so the listener fires only after every consume
                // has answered, whatever the response codes.
                if (results.size == purchases.size) listener.onResult(consumed, results)
            })
        }
    }

    /**
     * Stores the product and callback before the asynchronous lookup, replacing any purchase
     * already in progress, so later billing updates and failures are tied to this product.
     */
    fun launchPurchaseFlow(activity: Activity, product: com.dradario.inapplibrary.Product, billingType: String, purchaseCallback: com.dradario.inapplibrary.PurchaseCallback) {
        currentProduct = product
        this.purchaseCallback = purchaseCallback

        // Picks the detail whose SKU matches the product; the purchase outcome arrives later
        // through onPurchasesUpdated, not from launchBillingFlow.
        val onSkuSuccess: (List<com.android.billingclient.api.SkuDetails>) -> Unit = { skuDetailsList ->
            val skuDetails = skuDetailsList.firstOrNull { it.sku == product.sku}
            if (skuDetails != null) {
                val flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
                flowParams.setSkuDetails(skuDetails)
                playStoreBillingClient.launchBillingFlow(activity, flowParams.build())
            } else {
                val exception = com.dradario.inapplibrary.LibraryRuntimeException("Couldn't find SkuDetails for ${product.sku}")
                notifyPurchaseFailed(product, exception)
                clearCurrentProduct()
            }
        }

        // A failed lookup ends the purchase with text such as "Billing response code : 2. msg".
        val onSkuFailure: (com.android.billingclient.api.BillingResult) -> Unit = {
            val message = "Billing response code : ${it.responseCode}. ${it.debugMessage}"
            val exception = com.dradario.inapplibrary.LibraryRuntimeException(message)
            notifyPurchaseFailed(product, exception)
            clearCurrentProduct()
        }

        querySkuDetailsAsync(
                billingType,
                listOf(product.sku),
                onSuccess = onSkuSuccess,
                onFailure = onSkuFailure
        )
    }

    /**
     * After this, events go to purchaseNotificationCallback and onPurchasesUpdated treats updates
     * as having no launched product.
     */
    private fun clearCurrentProduct() {
        currentProduct = null
        purchaseCallback = null
    }

    /**
     * Checks the purchase's raw JSON and signature against key; a false result keeps a PURCHASED
     * purchase out of consuming, acknowledging and success events.
     */
    private fun verifyPurchase(purchase: Purchase): Boolean {
        val signedData = purchase.originalJson
        val signature = purchase.signature
        return SignatureVerifier.verify(key, signedData, signature, logger)
    }

    /**
     * On SERVICE_DISCONNECTED it starts a reconnect and returns false, so getCurrentPurchases
     * skips subscriptions for that call.
     */
    private fun isSubscriptionSupported2(): Boolean {
        val billingResult = playStoreBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        val succeeded: Boolean
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                connectToPlayBilling()
                succeeded = false
            }
            BillingClient.BillingResponseCode.OK -> succeeded = true
            else -> {
                logger.logWarning(TAG, "isSubscriptionSupported() error: " + billingResult.debugMessage, null)
                succeeded = false
            }
        }
        return succeeded
    }

    companion object {
        private const val TAG = "BillingManager"
    }

    /**
     * Receives the consume results once every given purchase has reported one.
     */
    interface PurchasesCallback {
        fun onResult(purchases: List<out com.android.billingclient.api.Purchase>, results: List<BillingResult>)
    }
}
