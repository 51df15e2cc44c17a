/*
 * Adapts the purchase library's logger interface to the app's purchase event logger. Each callback
 * converts the library product with mapToPurchaseAnalystProduct and passes the source, any fail
 * reason and the params through unchanged. subsActivated is the only call that carries no product.
 */
package app.analytics.purchase

import app.analytics.PurchaseEventLogger
import com.dradario.inapplibrary.Product
import com.dradario.inapplibrary.analytics.PurchaseLogger

class PurchaseInappLogger(private val purchaseAnalyst: PurchaseEventLogger) : PurchaseLogger {

    override fun purchaseStarted(
        iaProduct: Product,
        source: String,
        params: Map<String, String>?
    ) {
        purchaseAnalyst.logPurchaseStarted(
            iaProduct.mapToPurchaseAnalystProduct(),
            source,
            params
        )
    }

    override fun purchaseAcknowledgeStarted(
        iaProduct: Product,
        source: String,
        params: Map<String, String>?
    ) {
        purchaseAnalyst.logPurchaseAcknowledgeStarted(
            iaProduct.mapToPurchaseAnalystProduct(),
            source,
            params
        )
    }

    override fun purchaseCompleted(
        iaProduct: Product,
        source: String,
        params: Map<String, String>?
    ) {
        purchaseAnalyst.logPurchaseCompleted(
            iaProduct.mapToPurchaseAnalystProduct(),
            source,
            params
        )
    }

    override fun purchaseFailed(
        iaProduct: Product,
        source: String,
        failReason: String,
        params: Map<String, String>?
    ) {
        // failReason stays between source and params, in the same order as the incoming call.
        purchaseAnalyst.logPurchaseFailed(
            iaProduct.mapToPurchaseAnalystProduct(),
            source,
            failReason,
            params
        )
    }

    override fun subsActivated() {
        purchaseAnalyst.logSubsActivated()
    }

    override fun fakePurchase(
        iaProduct: Product,
        source: String,
        logParams: Map<String, String>?
    ) {
        // Fake purchases go to logFakePurchase, not logPurchaseCompleted.
        purchaseAnalyst.logFakePurchase(
            iaProduct.mapToPurchaseAnalystProduct(),
            source,
            logParams
        )
    }
}
