/*
 * Reports whether a consent source is enabled, plus an optional billing logger.
 */
package app.consent.status

import com.dradario.inapplibrary.analytics.PurchaseLogger

interface ConsentSource {
    val isEnabled: Boolean
    val billingInfo: PurchaseLogger?
}
