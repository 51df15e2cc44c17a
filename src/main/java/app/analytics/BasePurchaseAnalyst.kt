/*
 * Routes analytics events to two abstract purchase hooks and drops all other events. Both short
 * logEvent overloads lead into the three-argument one, which chooses by event name.
 * "in_app_purchase" goes to handleInAppPurchase and returns. Either completion name goes to
 * handleSubsPurchase and is then printed when logging is on. Any other name is dropped. The
 * companion helpers let subclasses read fields from a params map.
 */
package app.analytics

import app.core.analytics.Analyst

abstract class BasePurchaseAnalyst : Analyst {

    private var loggingEnabled: Boolean = false

    final override fun logEvent(event: String, params: Map<String, String>) {
        logEvent(event, params, false)
    }

    final override fun logEvent(event: String) {
        logEventWithoutParams(event, false)
    }

    /**
     * Passes an empty map to the two-argument overload, which supplies false itself, so the flag
     * given here does not reach the dispatcher.
     */
    internal fun logEventWithoutParams(event: String, isLogOnlyToMyTarget: Boolean) {
        logEvent(event, emptyMap())
    }

    abstract fun handleInAppPurchase(event: String, params: Map<String, String>)

    abstract fun handleSubsPurchase(event: String, params: Map<String, String>)

    final override fun logEvent(event: String, params: Map<String, String>, isLogOnlyToMyTarget: Boolean) {
        when (event) {
            "in_app_purchase" -> {
                // Forwarded without being printed
                handleInAppPurchase(event, params)
                return
            }
            "inapp_purchase_completed", "subs_purchase_completed" -> {
                handleSubsPurchase(event, params)
            }
            else -> return
        }
        if (loggingEnabled) {
            println("log purchase event: with name $event, and params $params")
        }
    }

    override fun setLoggingEnabled(enabled: Boolean) {
        loggingEnabled = enabled
    }

    companion object {
        /**
         * True only when "trial" is exactly the string "true". A missing key, or "True", gives
         * false.
         */
        internal fun isTrial(params: Map<String, String>): Boolean {
            return isTrue(params["trial"])
        }

        /**
         * A missing order_id gives an empty string, never null.
         */
        internal fun getOrderId(params: Map<String, String>): String {
            return params["order_id"] ?: ""
        }

        internal fun getProductId(params: Map<String, String>): String {
            return params["product_id"] ?: ""
        }
    }
}
