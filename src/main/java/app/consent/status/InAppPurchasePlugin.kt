/*
 * Connects a Flutter method channel to a store purchaser. "init" reads a secret key, product maps
 * and a premium flag, builds the billing resolver and a ConfiguredPurchaser, and answers with
 * product maps once the purchaser reports it is ready. "makePurchase" needs that state and answers
 * through a listener made for each call, while "updateHasPremium" only sets the flag. Activity
 * results reach the purchaser through the listener registered on attach, and the host Activity or
 * Application supplies configuration through ConsentSource.
 */
package app.consent.status

import android.app.Activity
import android.app.Application
import android.content.Intent
import app.inapp.BillingProvider
import app.flutter.plugin.BaseFlutterPlugin
import app.flutter.outcome.Result
import com.dradario.inapplibrary.ActivityProvider
import com.dradario.inapplibrary.AndroidStoreResolver
import com.dradario.inapplibrary.ConfiguredPurchaser
import com.dradario.inapplibrary.Product
import com.dradario.inapplibrary.PurchaserInitListener
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import unnamed.obtainArgument
import unnamed.sendSimpleError
import unnamed.simpleError

class InAppPurchasePlugin : BaseFlutterPlugin("in_app_purchase"), FlutterPlugin,
        PluginRegistry.ActivityResultListener {

    /**
     * Null until "init" runs; while it is null, makePurchase answers with NetworkError.
     */
    private var purchaseManager: ConfiguredPurchaser<AndroidStoreResolver>? = null
    /**
     * Written by "init" and "updateHasPremium", readable from outside the plugin.
     */
    var premium = false; private set
    /**
     * Replaced on each "init"; product lookups by sku go through it.
     */
    private var inAppBilling: AndroidStoreResolver? = null

    /**
     * A missing or mistyped "hasPremium" answers with an error and leaves premium unchanged.
     */
    private fun updatePremium(call: MethodCall, result: MethodChannel.Result) {
        call.obtainArgument<Boolean>("hasPremium").run {
            onSuccess {
                premium = it
                result.success(null)
            }
            onFailure(result::simpleError)
        }
    }

    /**
     * Given to the purchaser as its standing listener, so every successful purchase also notifies
     * the Dart side through "onPurchaseSuccess", apart from the per-call answer in makePurchase.
     */
    inner class PurchaseCallbackListener(private val onSuccess: (() -> Unit)? = null) : PurchaseListenerAdapter() {
        override fun onPurchaseSucceeded(product: Product) {
            onSuccess?.invoke()
            methodChannel?.invokeMethod("onPurchaseSuccess", null)
        }
    }

    /**
     * Null before "init" or when the resolver does not know the sku.
     */
    private fun findProduct(productId: String): Product? =
        inAppBilling?.findProduct(productId)

    // The host Activity or Application has to provide the configuration.
    private fun consentSource(): ConsentSource =
        activity as? ConsentSource
            ?: application as? ConsentSource
            ?: throw IllegalStateException(
                "You must implement ${ConsentSource::class.simpleName} in your Activity or Application!"
            )

    /**
     * Throws through consentSource() when neither host implements it.
     */
    private fun newBilling(application: Application, secretKey: String): AndroidStoreResolver = BillingProvider(
        application, secretKey, consentSource().isEnabled, object : ActivityProvider {
            // Read on each call, so the provider follows the plugin's current activity rather than
            // the one at build time.
            override fun getActivity(): Activity? = this@InAppPurchasePlugin.activity
        }
    )

    /**
     * The nested flatMaps stop at the first missing or mistyped argument, which the final
     * onFailure answers as an error.
     */
    private fun initialize(call: MethodCall, result: MethodChannel.Result) {
        // The method call is answered only once.
        var sent = true

        call.obtainArgument<String>("secretKey").flatMap { secretKey ->
            call.obtainArgument<List<Map<String, Any>>>("products").flatMap { productMaps ->

                call.obtainArgument<Boolean>("hasPremium").flatMap { hasPremium ->
                    premium = hasPremium

                    // Throws when the plugin has no application.
                    val application = application!!
                    // Throws if a map lacks a string "id" or "purchaseType".
                    val products = productMaps.map { productFromMap(it) }
                    // Built before the purchaser, which takes it, and before any callback, since
                    // toProductMaps looks products up through it.
                    inAppBilling = newBilling(application, secretKey)

                    // The channel answer waits for the purchaser to report readiness or failure.
                    val inAppBillingInitializeCallback = object : PurchaserInitListener {
                        override fun onInitialized() {
                            // The flag stays true until one callback answers, so a later callback
                            // cannot reply a second time to the same call.
                            if (sent) {
                                // Products the resolver does not know are dropped, so requesting
                                // "a" and "b" when only "a" resolves returns one map.
                                result.success(toProductMaps(products))
                                sent = false
                            }
                        }

                        override fun onInitError(throwable: Throwable) {
                            if (sent) {
                                sendSimpleError(result, ConsentError.UnknownError, throwable.message)
                                sent = false
                            }
                        }
                    }

                    // Throws if the consent source has no billing info.
                    purchaseManager = ConfiguredPurchaser(
                        application,
                        inAppBilling!!,
                        products,
                        inAppBillingInitializeCallback,
                        consentSource().billingInfo!!,
                        PurchaseCallbackListener()
                    )
                    // Only ends the chain successfully; the channel answer comes from the listener
                    // above.
                    Result.success()
                }
            }
        }.onFailure(result::simpleError)
    }

    /**
     * Each product is re-fetched from the resolver so the maps carry store data such as price and
     * currency.
     */
    private fun toProductMaps(products: List<Product>): List<Map<String, Any?>> = products.asSequence()
        .mapNotNull { findProduct(it.sku) }
        .map(::iaProductToProductMap)
        .toList()

    /**
     * Answered at most once by whichever purchase callback fires first.
     */
    private fun makePurchase(call: MethodCall, result: MethodChannel.Result) {
        var callSent = true

        purchaseManager?.let { pm ->
            call.obtainArgument<String>("id").flatMap { id ->
                findProduct(id)?.let { product ->
                    call.obtainArgument<String>("source").flatMap { source ->
                        val extraParams: Map<String, Any>? = call.argument("extraParams")
                        // Values of extraParams are passed as strings, so 3 becomes "3".
                        pm.purchase(
                            product,
                            object : PurchaseListenerAdapter() {
                                override fun onPurchaseFailed(product: Product, throwable: Throwable) {
                                    if (callSent) {
                                        sendSimpleError(result, ConsentError.CancelledError, throwable.message)
                                        callSent = false
                                    }
                                }

                                override fun onPurchaseUnverified(product: Product) {
                                    if (callSent) {
                                        sendSimpleError(result, ConsentError.ParseError)
                                        callSent = false
                                    }
                                }

                                override fun onPurchaseCancelled(product: Product) {
                                    if (callSent) {
                                        sendSimpleError(result, ConsentError.ServerError)
                                        callSent = false
                                    }
                                }

                                // onPurchaseProcessing is not overridden, so a processing report
                                // leaves the call unanswered.
                                override fun onPurchaseSucceeded(product: Product) {
                                    if (callSent) {
                                        result.success(null)
                                        callSent = false
                                    }
                                }
                            },
                            source,
                            extraParams?.mapValues { it.value.toString() }
                        )
                        Result.success()
                    }
                } ?: Result.Failure(ConsentError.TimeoutError, "")
            }.apply {
                onFailure(result::simpleError)
            }

        } ?: sendSimpleError(result, ConsentError.NetworkError)
    }

    /**
     * Returns false when "init" has not run, leaving the result to other listeners.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        this@InAppPurchasePlugin.purchaseManager?.onActivityResult(requestCode, resultCode, data) ?: false

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Registered here so results of purchase flows started from this activity reach
        // onActivityResult.
        binding.addActivityResultListener(this)
        super.onAttachedToActivity(binding)
    }

    /**
     * Any other method name is answered as not implemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) = when (call.method) {
        "updateHasPremium" -> updatePremium(call, result)
        "init" -> initialize(call, result)
        "makePurchase" -> makePurchase(call, result)
        else -> result.notImplemented()
    }
}
