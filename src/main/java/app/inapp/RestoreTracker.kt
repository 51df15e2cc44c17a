/*
 * Sends purchase-history queries for INAPP and SUBS together and calls onFinished once both
 * callbacks have run, in either order. The flags live in the instance, and BillingProvider creates
 * a new tracker for each init success.
 */
package app.inapp

import app.billing.BillingManager
import com.android.billingclient.api.BillingClient

internal class RestoreTracker(private val billingManager: BillingManager) {

    private var inAppDone = false
    private var subsDone = false

    private fun notifyIfDone(onFinished: () -> Unit) {
        if (inAppDone && subsDone) {
            onFinished()
        }
    }

    fun whenFinished(onFinished: () -> Unit) {
        billingManager.queryPurchaseHistory(BillingClient.SkuType.INAPP) {
            inAppDone = true
            notifyIfDone(onFinished)
        }
        billingManager.queryPurchaseHistory(BillingClient.SkuType.SUBS) {
            subsDone = true
            notifyIfDone(onFinished)
        }
    }
}
