/*
 * Wraps another Analyst and turns purchase lifecycle calls into named events with computed params,
 * while stopping callers from logging those reserved names by hand. Each purchase method picks a
 * subscription or in-app event name from isSubscription and builds a PurchaseEvent. It then sends
 * one of that event's param maps straight to the wrapped analyst, which skips the reserved-name
 * check. Construction sends a one-time install event, and the settings methods pass through
 * unchanged.
 */
package app.analytics

import android.content.Context
import android.os.Build
import app.core.analytics.Analyst
import java.util.Locale

open class PurchaseAnalystWrapper(context: Context, private val wrappedAnalyst: Analyst) : PurchaseEventLogger {
    /**
     * Names that the public logEvent overloads reject. This must stay declared above the init
     * block: initializers and init run in source order, so otherwise the first-launch event's
     * check would read an uninitialized array.
     */
    private val reservedEvents: Array<String> = arrayOf(
            "subs_purchase_show",
            "subs_purchase_started",
            "subs_purchase_acknowledge_started",
            "subs_purchase_completed",
            "subs_purchase_failed",
            "inapp_purchase_acknowledge_started",
            "inapp_purchase_completed",
            "inapp_purchase_failed",
            "start_trial",
            "subs_activated",
            "in_app_purchase"
    )

    init {
        sendFirstLaunchEvent(context)
    }

    /**
     * Throws IllegalStateException for a reserved name, so a public logEvent("start_trial") fails
     * instead of being sent.
     */
    private fun checkEventNotReserved(event: String) {
        if (event in reservedEvents) {
            throw IllegalStateException(
                    "You are logging $event event manually. Use IPurchaseAnalyst.logPurchaseCompleted() instead")
        }
    }

    /**
     * Sends under subsEvent for subscriptions and inAppPurchaseEvent otherwise. paramsProvider
     * decides whether order_id and purchase_token are included.
     */
    private fun logPurchaseEvent(subsEvent: String, inAppPurchaseEvent: String, product: PurchaseProduct,
                                 source: String, params: Map<String, String>?,
                                 paramsProvider: (PurchaseEvent) -> (Map<String, String>)) {
        val purchaseEvent = PurchaseEvent(product, source, params)
        val event = if (product.isSubscription) subsEvent else inAppPurchaseEvent

        wrappedAnalyst.logEvent(event, paramsProvider(purchaseEvent))
    }

    private fun logPurchaseEventWithPayment(subsEvent: String, inAppPurchaseEvent: String, product: PurchaseProduct,
                                            source: String, params: Map<String, String>?) {
        logPurchaseEvent(subsEvent, inAppPurchaseEvent, product, source, params, PurchaseEvent::paramsWithPayment)
    }

    private fun logPurchaseEventWithoutPayment(subsEvent: String, inAppPurchaseEvent: String, product: PurchaseProduct,
                                               source: String, params: Map<String, String>?) {
        logPurchaseEvent(subsEvent, inAppPurchaseEvent, product, source, params, PurchaseEvent::paramsWithoutPayment)
    }

    /**
     * Sends the install event at most once per preferences file. The flag is stored before
     * logging, so later constructions see it set and skip.
     */
    private fun sendFirstLaunchEvent(context: Context) {
        val sp = context.getSharedPreferences("com.dradario.analytics", Context.MODE_PRIVATE)

        if (!sp.getBoolean("bi_event_sent", false)) {
            sp.edit().putBoolean("bi_event_sent", true).apply()

            val params = mapOf(
                    "screen" to ScreenInfo.getScreen(context),
                    "device" to Build.DEVICE,
                    "model" to Build.MODEL
            )

            this.logEvent("dradario_bi_event", params)
        }
    }

    override fun logEvent(event: String, params: Map<String, String>) {
        checkEventNotReserved(event)
        wrappedAnalyst.logEvent(event, params)
    }

    /**
     * Calls the wrapped analyst directly because "subs_activated" is reserved and would throw in
     * this class's own logEvent.
     */
    override fun logSubsActivated() {
        wrappedAnalyst.logEvent("subs_activated")
    }

    override fun logEvent(event: String) {
        checkEventNotReserved(event)
        wrappedAnalyst.logEvent(event)
    }

    override fun logPurchaseAcknowledgeStarted(product: PurchaseProduct, source: String, params: Map<String, String>?) {
        logPurchaseEventWithPayment(
                "subs_purchase_acknowledge_started",
                "inapp_purchase_acknowledge_started",
                product, source, params
        )
    }

    /**
     * A null params map becomes empty. fail_reason is added on the right of +, so it replaces any
     * fail_reason the caller passed.
     */
    override fun logPurchaseFailed(product: PurchaseProduct, source: String, failReason: String, params: Map<String, String>?) {
        logPurchaseEventWithPayment(
                "subs_purchase_failed",
                "inapp_purchase_failed",
                product, source, (params ?: mapOf()) + mapOf("fail_reason" to failReason)
        )
    }

    override fun logEvent(event: String, params: Map<String, String>, isLogOnlyToMyTarget: Boolean) {
        checkEventNotReserved(event)
        wrappedAnalyst.logEvent(event, params, isLogOnlyToMyTarget)
    }

    override fun logPurchaseStarted(product: PurchaseProduct, source: String, params: Map<String, String>?) {
        logPurchaseEventWithoutPayment(
                "subs_purchase_started",
                "inapp_purchase_started",
                product, source, params
        )
    }

    /**
     * NOT_DETECTED and LEGAL both count as real purchases. After the completed event, a trial
     * subscription also sends "start_trial", a non-trial subscription sends nothing more, and a
     * one-off product sends "in_app_purchase". These extra events carry no params.
     */
    override fun logPurchaseCompleted(product: PurchaseProduct, source: String, params: Map<String, String>?) {
        if (product.legalityState != LegalityState.FAKE) {
            logPurchaseEventWithPayment(
                    "subs_purchase_completed",
                    "inapp_purchase_completed",
                    product, source, params
            )
            if (product.isSubscription) {
                if (product.isTrial) {
                    wrappedAnalyst.logEvent("start_trial")
                }
            } else {
                wrappedAnalyst.logEvent("in_app_purchase")
            }
        } else {
            logFakePurchase(product, source, params)
        }
    }

    /**
     * Receives completions whose product is FAKE. It does nothing here and is open for subclasses
     * to override.
     */
    override fun logFakePurchase(product: PurchaseProduct, source: String, params: Map<String, String>?) {
    }

    /**
     * SKUs are numbered from 1: ["a", "b"] gives product_id_1=a and product_id_2=b. Locale.ENGLISH
     * keeps the digits ASCII whatever the default locale. Caller params go in last and replace
     * same keys, such as screen_name.
     */
    override fun logSubsShown(skusList: List<String>, source: String, params: Map<String, String>?) {
        val eventParams = mutableMapOf("screen_name" to source)

        skusList.forEachIndexed { index, sku ->
            val key = String.format(Locale.ENGLISH, "product_id_%d", index + 1)
            eventParams[key] = sku
        }

        eventParams.putAllIfNotNull(params)

        wrappedAnalyst.logEvent("subs_purchase_show", eventParams)
    }

    override fun setLoggingEnabled(enabled: Boolean) {
        wrappedAnalyst.setLoggingEnabled(enabled)
    }

    override fun setDebugEnabled(enabled: Boolean) {
        wrappedAnalyst.setDebugEnabled(enabled)
    }

    override fun setDeviceTrackingEnabled(enabled: Boolean) {
        wrappedAnalyst.setDeviceTrackingEnabled(enabled)
    }

    override fun setPersonalizedAds(allowed: Boolean) {
        wrappedAnalyst.setPersonalizedAds(allowed)
    }
}
