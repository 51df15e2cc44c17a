/*
 * Supplies the purchase event logger that the purchase analytics plugin uses.
 */
package app.analytics.purchase

import app.analytics.PurchaseEventLogger

interface PurchaseAnalyticsProvider {
    val purchaseAnalytics: PurchaseEventLogger
}
