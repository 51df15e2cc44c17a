/*
 * Forwards purchase analytics to AppsFlyer. In-app purchase events pass through unchanged, while
 * subscription purchases are renamed and cut down to a content id and an order id.
 */
package app.analytics.bridge

import analytics.appsflyer.AppsFlyerAnalytics
import app.analytics.BasePurchaseAnalyst

class AnalystAdapter(private val analyst: AppsFlyerAnalytics) : BasePurchaseAnalyst() {

    override fun handleInAppPurchase(event: String, params: Map<String, String>) {
        analyst.logEvent(event, params)
    }

    override fun setDebugEnabled(enabled: Boolean) {
        super.setDebugEnabled(enabled)
        analyst.setDebugEnabled(enabled)
    }

    /**
     * Unlike setDebugEnabled, this does not call super.
     */
    override fun setDeviceTrackingEnabled(enabled: Boolean) {
        analyst.setDeviceTrackingEnabled(enabled)
    }

    override fun handleSubsPurchase(event: String, params: Map<String, String>) {
        // inapp_purchase_completed maps to g_lifetime, and a completed subscription whose params
        // show a trial maps to g_sub_trial. Any other event, including a non-trial subscription
        // completion, becomes g_sub_wo_trial.
        val afEventName = when {
            event == "inapp_purchase_completed" -> "g_lifetime"
            event == "subs_purchase_completed" && isTrial(params) -> "g_sub_trial"
            else -> "g_sub_wo_trial"
        }
        analyst.logEvent(
            afEventName,
            mapOf(
                "af_content_id" to getProductId(params),
                "order_id" to getOrderId(params)
            )
        )
    }
}
