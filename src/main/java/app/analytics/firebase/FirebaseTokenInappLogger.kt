/*
 * Wraps another purchase logger and passes every call to it unchanged, except that completed
 * purchases also carry the Firebase device token once it is known. The token is requested
 * asynchronously at construction, so completions logged before that request succeeds go out
 * without it.
 */
package app.analytics.firebase

import com.dradario.inapplibrary.Product
import com.dradario.inapplibrary.analytics.PurchaseLogger
import com.google.firebase.iid.FirebaseInstanceId

class FirebaseTokenInappLogger(
    private val baseInappPurchaseLogger: PurchaseLogger
) : PurchaseLogger {

    /**
     * Stays null until the instance id request succeeds; nothing resets it afterwards.
     */
    private var firebaseToken: String? = null

    init {
        // Only success is listened for; if the request fails, the token stays null.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
            firebaseToken = it.token
        }
    }

    /**
     * Adds the Firebase device token to the params once it is known.
     */
    private fun addDeviceToken(params: Map<String, String>?): Map<String, String>? {
        // With token T and params {a=1}, the result is {a=1, firebase_device_token=T}, and any
        // existing key of that name is replaced. With null params the result is the token map
        // alone. With no token, the params are returned as given, including null.
        return firebaseToken?.let {
            val tokenParams = mapOf("firebase_device_token" to it)
            params?.plus(tokenParams) ?: tokenParams
        } ?: params
    }

    override fun subsActivated() {
        baseInappPurchaseLogger.subsActivated()
    }

    override fun purchaseAcknowledgeStarted(
        iaProduct: Product,
        source: String,
        params: Map<String, String>?
    ) {
        baseInappPurchaseLogger.purchaseAcknowledgeStarted(iaProduct, source, params)
    }

    override fun purchaseFailed(
        iaProduct: Product,
        source: String,
        failReason: String,
        params: Map<String, String>?
    ) {
        baseInappPurchaseLogger.purchaseFailed(iaProduct, source, failReason, params)
    }

    override fun purchaseCompleted(
        iaProduct: Product,
        source: String,
        params: Map<String, String>?
    ) {
        baseInappPurchaseLogger.purchaseCompleted(iaProduct, source, addDeviceToken(params))
    }

    override fun purchaseStarted(iaProduct: Product, source: String, params: Map<String, String>?) {
        baseInappPurchaseLogger.purchaseStarted(iaProduct, source, params)
    }

    override fun fakePurchase(
        iaProduct: Product,
        source: String,
        logParams: Map<String, String>?
    ) {
        baseInappPurchaseLogger.fakePurchase(iaProduct, source, logParams)
    }
}
