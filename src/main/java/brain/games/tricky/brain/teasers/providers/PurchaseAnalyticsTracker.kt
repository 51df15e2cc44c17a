/*
 * Wraps a PurchaseEventLogger, passing every call through to it, and also copies generic events to
 * a subscription tools tracker when one is reachable. The tracker is held only through a weak
 * reference given to setTrackerRef, so this wrapper doesn't keep the provider alive. Until that
 * reference is set, or once its provider is collected, events reach only the wrapped logger.
 */
package brain.games.tricky.brain.teasers.providers

import app.analytics.PurchaseEventLogger
import app.analytics.PurchaseProduct
import app.promo.SubscriptionToolsPlugin
import java.lang.ref.WeakReference

class PurchaseAnalyticsTracker(private val purchaseAnalyst: PurchaseEventLogger) :
    PurchaseEventLogger {

    /**
     * Null until setTrackerRef is called; passing null detaches the tracker again.
     */
    private var trackerRef: WeakReference<EventTrackerProvider>? = null
    /**
     * Resolved on every read, so a provider whose eventTracker changes is picked up without
     * calling setTrackerRef again.
     */
    private val tracker: SubscriptionToolsPlugin?
        get() = trackerRef?.get()?.eventTracker

    override fun logEvent(event: String, params: Map<String, String>) {
        logEvent(event, params, false)
    }

    override fun logEvent(event: String) {
        // A name-only event ends up at the wrapped logger with an empty map and false, not through
        // the wrapped logger's own name-only logEvent.
        trackEventNoParams(event, false)
    }

    override fun logEvent(
        event: String,
        params: Map<String, String>,
        offersLibEnabled: Boolean
    ) {
        // The wrapped logger gets the event first; the tracker gets it only when reachable, and
        // without the offersLibEnabled flag.
        purchaseAnalyst.logEvent(event, params, offersLibEnabled)
        tracker?.trackEvent(event, params)
    }

    /**
     * Sends the event with an empty map through logEvent, which passes false for
     * offersLibEnabled.
     */
    fun trackEventNoParams(event: String, offersLibEnabled: Boolean) {
        val params = emptyMap<String, String>()
        this.logEvent(event, params)
    }

    /**
     * This and every call below go only to the wrapped logger, never to the tracker.
     */
    override fun logSubsActivated() {
        purchaseAnalyst.logSubsActivated()
    }

    override fun logPurchaseAcknowledgeStarted(
        product: PurchaseProduct,
        source: String,
        params: Map<String, String>?
    ) {
        purchaseAnalyst.logPurchaseAcknowledgeStarted(product, source, params)
    }

    override fun logPurchaseFailed(
        product: PurchaseProduct,
        source: String,
        failReason: String,
        params: Map<String, String>?
    ) {
        purchaseAnalyst.logPurchaseFailed(product, source, failReason, params)
    }

    override fun logPurchaseStarted(
        product: PurchaseProduct,
        source: String,
        params: Map<String, String>?
    ) {
        purchaseAnalyst.logPurchaseStarted(product, source, params)
    }

    override fun logPurchaseCompleted(
        product: PurchaseProduct,
        source: String,
        params: Map<String, String>?
    ) {
        purchaseAnalyst.logPurchaseCompleted(product, source, params)
    }

    override fun logSubsShown(skusList: List<String>, source: String, params: Map<String, String>?) {
        purchaseAnalyst.logSubsShown(skusList, source, params)
    }

    override fun setLoggingEnabled(enabled: Boolean) {
        purchaseAnalyst.setLoggingEnabled(enabled)
    }

    override fun logFakePurchase(
        product: PurchaseProduct,
        source: String,
        params: Map<String, String>?
    ) {
        purchaseAnalyst.logFakePurchase(product, source, params)
    }

    override fun setDebugEnabled(enabled: Boolean) {
        purchaseAnalyst.setDebugEnabled(enabled)
    }

    override fun setDeviceTrackingEnabled(enabled: Boolean) {
        purchaseAnalyst.setDeviceTrackingEnabled(enabled)
    }

    override fun setPersonalizedAds(allowed: Boolean) {
        purchaseAnalyst.setPersonalizedAds(allowed)
    }

    /**
     * The caller keeps ownership of the provider; if nothing else holds it strongly, it can be
     * collected and tracking stops.
     */
    fun setTrackerRef(trackerRef: WeakReference<EventTrackerProvider>?) {
        this.trackerRef = trackerRef
    }
}
