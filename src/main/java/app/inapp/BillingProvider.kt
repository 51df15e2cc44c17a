/*
 * Connects the Store contract to a BillingManager and keeps SKU details and purchases in a
 * SkuCache shared with that manager. initStore builds the manager and starts its connections. Once
 * the manager is connected, INAPP and SUBS details are queried and purchases load on a worker
 * thread; three volatile flags hold back the init success until every requested load is done. A
 * RestoreTracker then waits for the purchase history of both types before onInited runs. After
 * that, lookups read the cache, purchases launch through the current activity, and consume results
 * become per-SKU errors or a single cleared signal.
 */
package app.inapp

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.billing.BillingManager
import app.billing.SkuCache
import app.inapp.product.toSkuType
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.dradario.inapplibrary.ActivityProvider
import com.dradario.inapplibrary.InitCallback
import com.dradario.inapplibrary.LibraryException
import com.dradario.inapplibrary.LibraryRuntimeException
import com.dradario.inapplibrary.MissingContextException
import com.dradario.inapplibrary.Product
import com.dradario.inapplibrary.PurchaseCallback
import com.dradario.inapplibrary.PurchaseClearCallback
import com.dradario.inapplibrary.Store
import com.dradario.inapplibrary.StoreInitListener
import kotlin.concurrent.thread

/**
 * initStore must run first. billingManager is only assigned there.
 */
class BillingProvider(
    private val application: Application,
    private val key: String,
    private val consumeEnabled: Boolean,
    activityProvider: ActivityProvider
) : BaseBillingProvider(activityProvider), Store {

    /**
     * Any method that reaches billingManager before initStore throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingManager: BillingManager

    /**
     * The cache is handed to BillingManager as its inventory, so the fetch methods below answer
     * from what the manager has stored there.
     */
    private val skuCache = SkuCache()
    /**
     * The handler is bound to the main looper, so after the background purchase query, ready is
     * set and checked on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Each flag becomes true once its load has finished or was not needed. Volatile makes a write
     * on one thread visible to reads on another.
     */
    @Volatile
    private var inAppLoaded = false

    @Volatile
    private var subsLoaded = false

    @Volatile
    private var ready = false

    /**
     * Every load completion calls this check, so whichever of the three finishes last triggers
     * onSuccess.
     */
    private fun notifyIfReady(callback: InitCallback) {
        if (inAppLoaded && subsLoaded && ready) {
            callback.onSuccess()
        }
    }

    /**
     * Puts the failing result's response code and debug message into a LibraryException for the
     * init callback.
     */
    private fun notifyBillingError(callback: InitCallback, result: BillingResult) {
        callback.onError(LibraryException("can't get sku details, response = ${result.responseCode}, ${result.debugMessage}"))
    }

    /**
     * The details go into the cache before the type is marked loaded, so lookups are filled by the
     * time success is reported. A type other than INAPP or SUBS sets no flag.
     */
    private fun onSkuDetailsLoaded(callback: InitCallback, list: List<SkuDetails>, type: String) {
        skuCache.addSkuDetails(list)
        when (type) {
            BillingClient.SkuType.INAPP -> inAppLoaded = true
            BillingClient.SkuType.SUBS -> subsLoaded = true
        }
        notifyIfReady(callback)
    }

    /**
     * Sends consumables and non-consumables as one INAPP query and subscriptions as one SUBS
     * query. For example, two consumables and no subscriptions give inAppLoaded false and
     * subsLoaded true, so success waits for the INAPP details and the purchase thread.
     */
    private fun queryProducts(callback: InitCallback) {
        val consumables = products
            .filter {
                it.productType == Product.ProductType.CONSUMABLE ||
                    it.productType == Product.ProductType.NON_CONSUMABLE
            }
        val subscriptions = products.filter {
            it.productType == Product.ProductType.SUBSCRIPTION
        }
        val hasConsumables = consumables.isNotEmpty()
        val hasSubscriptions = subscriptions.isNotEmpty()

        // A type with nothing to query counts as already loaded. ready is reset because the
        // purchase query below starts afresh.
        inAppLoaded = !hasConsumables
        subsLoaded = !hasSubscriptions
        ready = false

        if (hasConsumables) {
            val skus = consumables.map { it.sku }
            // Each failing query reports its own onError, so one initStore can report two errors.
            billingManager.querySkuDetailsAsync(
                skuType = BillingClient.SkuType.INAPP,
                skuList = skus,
                onSuccess = { onSkuDetailsLoaded(callback, it, BillingClient.SkuType.INAPP) },
                onFailure = { notifyBillingError(callback, it) }
            )
        }

        if (hasSubscriptions) {
            val skus = subscriptions.map { it.sku }
            billingManager.querySkuDetailsAsync(
                skuType = BillingClient.SkuType.SUBS,
                skuList = skus,
                onSuccess = { onSkuDetailsLoaded(callback, it, BillingClient.SkuType.SUBS) },
                onFailure = { notifyBillingError(callback, it) }
            )
        }

        // When no query of either type was issued, both flags are already true, so success is
        // reported here without waiting for the purchase thread.
        if (inAppLoaded && subsLoaded) {
            callback.onSuccess()
        }

        // start query purchases thread
        thread {
            // queryPurchases runs off the main thread. ready is then set by a post to the main
            // handler rather than from the worker.
            billingManager.queryPurchases()
            handler.post {
                ready = true
                notifyIfReady(callback)
            }
        }
    }

    /**
     * Runs once the manager reports that it is connected. Init success does not go straight to
     * onInited: a RestoreTracker first waits for the purchase history of both types. Any details
     * error goes straight to onError.
     */
    private fun initBilling(onInited: () -> Unit, onError: (Throwable) -> Unit) {
        queryProducts(object : InitCallback {
            override fun onSuccess() {
                val tracker = RestoreTracker(billingManager)
                tracker.whenFinished(onInited)
            }

            override fun onError(error: Throwable) = onError.invoke(error)
        })
    }

    /***********************************************************************************
     * Public methods
     */

    override fun fetchCurrency(sku: String) = skuCache.getSkuCurrency(sku) ?: ""

    /**
     * These lookups answer only from the cache, so before the details load they give an empty
     * string, or -1f from fetchPriceMicros.
     */
    override fun fetchSubscriptionPeriod(sku: String) = skuCache.getSkuSubscriptionPeriod(sku) ?: ""

    override fun fetchLocalizedPrice(sku: String) = skuCache.getSkuPrice(sku) ?: ""

    /**
     * The cached amount is converted to Float, and -1f marks a SKU that has no cached amount.
     */
    override fun fetchPriceMicros(sku: String) = skuCache.getSkuPriceAmount(sku)?.toFloat() ?: -1f

    override fun fetchSubscriptionPeriodMillis(sku: String) = skuCache.getFreeTrialMillis(sku)

    override fun fetchOrderId(sku: String) = skuCache.getPurchaseOrderId(sku) ?: ""

    override fun fetchPurchaseToken(sku: String) = skuCache.getPurchaseToken(sku) ?: ""

    /**
     * @param product The product to check
     * @return whether a cached purchase exists for the product
     * */
    override fun fetchAcknowledged(product: Product) = skuCache.getPurchase(product.sku) != null

    override fun initStore(
        productsList: List<Product>,
        purchaseNotificationCallback: PurchaseCallback,
        onInited: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // An empty list is rejected before any state changes or any connection starts.
        if (productsList.isEmpty()) {
            throw IllegalArgumentException("sku list is empty")
        }
        // This appends, so a second initStore keeps the earlier products alongside the new ones.
        products += productsList
        // Each call builds a new manager. consumeEnabled is handed over as the manager's
        // debugMode, and productStorage is this provider.
        billingManager = BillingManager(
            appContext = application,
            key = key,
            debugMode = consumeEnabled,
            inventory = skuCache,
            storeInitListener = object : StoreInitListener {
                // A successful connection starts the SKU and purchase queries. A failed connection
                // goes to onError without any query.
                override fun onInitialized() = initBilling(onInited, onError)
                override fun onInitFailed(error: Throwable) = onError.invoke(error)
            },
            productStorage = this,
            purchaseNotificationCallback = ProductCallbackWrapper(purchaseNotificationCallback))
        // Nothing is reported synchronously: onInited or onError arrives later through the
        // listener above.
        billingManager.startConnections()
    }

    override fun clearPurchase(
        product: Product,
        onConsumed: ((product: Product) -> Unit)?,
        onError: ((product: Product, error: Throwable) -> Unit)?
    ) {
        // Without a cached purchase there is nothing to consume, and the product counts as cleared.
        skuCache.getPurchase(product.sku)?.let {
            // Both callbacks are optional, so a null one skips that outcome silently. The error
            // message carries the full BillingResult text.
            billingManager.consumePurchase(it, ConsumeResponseListener { billingResult, _ ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The purchase is removed only on OK. After a failed consume it stays cached,
                    // and fetchAcknowledged stays true.
                    skuCache.removePurchase(product.sku)
                    onConsumed?.invoke(product)
                } else {
                    onError?.invoke(product, LibraryRuntimeException("Consume response code: $billingResult"))
                }
            })
        } ?: onConsumed?.invoke(product)
    }

    /**
     * Consumes every cached purchase, whatever its product type. The adapter turns the results
     * into per-SKU errors or one onCleared.
     */
    override fun clearPurchases(listener: PurchaseClearCallback) {
        billingManager.consumePurchases(
            purchases = skuCache.getPurchases(),
            listener = ConsumeListenerAdapter(listener)
        )
    }

    /**
     * Consumes the cached purchases of consumable products marked acknowledged. For example, with
     * two acknowledged consumables of which one has a cached purchase, one consume is sent. If
     * none is cached, onCleared runs at once without touching billingManager.
     */
    override fun whenStoreReady(onCleared: () -> Unit, onError: (Throwable) -> Unit) {
        val products = this.products
            .filter {
                it.productType == Product.ProductType.CONSUMABLE &&
                    it.isAcknowledged
            }
        val purchases = products.mapNotNull { skuCache.getPurchase(it.sku) }
        if (purchases.isEmpty()) {
            onCleared()
        } else {
            billingManager.consumePurchases(
                purchases = purchases,
                listener = ConsumeCallbackAdapter(onError, onCleared))
        }
    }

    override fun purchase(
        product: Product,
        purchaseCallback: PurchaseCallback,
        source: String,
        extras: Map<String, String>?
    ) {
        // A blank SKU throws IllegalArgumentException before the activity check.
        require(product.sku.isNotBlank())
        // The activity is read once into a local, so the null check and the launch use the same
        // activity.
        val activity = this.activity
        // With no activity, the failure goes to the caller's callback and no purchase flow starts.
        if (activity == null) {
            purchaseCallback.onPurchaseFailed(product, MissingContextException())
            return
        }
        // The callback is wrapped so that a reported success is verified before it reaches the
        // caller.
        billingManager.launchPurchaseFlow(
            activity = activity,
            product = product,
            billingType = product.productType.toSkuType(),
            purchaseCallback = ProductCallbackWrapper(purchaseCallback))
    }

    /***********************************************************************************
     * Activity lifecycle methods
     */

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    /***********************************************************************************
     * Containers
     */

    private inner class ProductCallbackWrapper(private val delegate: PurchaseCallback) : PurchaseCallback {

        /**
         * verifyProduct sets legalityState first, and only LEGAL is passed on as success. FAKE and
         * NOT_DETECTED both go to onPurchaseUnverified. For example, an acknowledged product whose
         * order id lacks the text GPA becomes FAKE and is reported as unverified.
         */
        override fun onPurchaseSucceeded(product: Product) {
            verifyProduct(product)
            when (product.legalityState) {
                Product.LegalityState.LEGAL -> delegate.onPurchaseSucceeded(product)
                else -> delegate.onPurchaseUnverified(product)
            }
        }

        /**
         * The remaining outcomes pass through to the delegate unchanged.
         */
        override fun onPurchaseFailed(product: Product, error: Throwable) =
            delegate.onPurchaseFailed(product, error)

        override fun onPurchaseUnverified(product: Product) =
            delegate.onPurchaseUnverified(product)

        override fun onPurchaseProcessing(product: Product) =
            delegate.onPurchaseProcessing(product)

        override fun onPurchaseCancelled(product: Product) =
            delegate.onPurchaseCancelled(product)
    }

    /**
     * Results are matched to purchases by position, so billingResults must not be longer than
     * purchases. For example, results OK, error, OK give one onClearError naming the second SKU
     * and no onCleared.
     */
    class ConsumeListenerAdapter(private val listener: PurchaseClearCallback) : BillingManager.PurchasesCallback {

        override fun onResult(purchases: List<Purchase>, billingResults: List<BillingResult>) {
            val failedCodes = billingResults.mapIndexed { index, result -> purchases[index].sku to result.responseCode }
                .filterNot { it.second == BillingClient.BillingResponseCode.OK }
            failedCodes.forEach { (sku, resultCode) ->
                listener.onClearError(
                    LibraryRuntimeException("Sku $sku resultCode: $resultCode"))
            }
            // onCleared fires only when no result failed, which includes the case where both lists
            // are empty.
            if (failedCodes.isEmpty()) {
                listener.onCleared()
            }
        }
    }

    /**
     * Matches results to purchases by position, like ConsumeListenerAdapter, but reports through
     * plain lambdas: one onError per failed SKU, and onCleared only when all succeeded.
     */
    class ConsumeCallbackAdapter(
        private val onError: (Throwable) -> Unit,
        private val onCleared: () -> Unit
    ) : BillingManager.PurchasesCallback {

        override fun onResult(purchases: List<Purchase>, billingResults: List<BillingResult>) {
            val failedCodes = billingResults.mapIndexed { index, result -> purchases[index].sku to result.responseCode }
                .filterNot { it.second == BillingClient.BillingResponseCode.OK }
            failedCodes.forEach { (sku, resultCode) ->
                onError(LibraryRuntimeException("Sku $sku resultCode: $resultCode"))
            }
            if (failedCodes.isEmpty()) {
                onCleared()
            }
        }
    }
}
