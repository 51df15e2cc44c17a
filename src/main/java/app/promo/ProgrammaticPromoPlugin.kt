/*
 * Turns custom promo impressions into events for Dart and holds the SDK flow controller until Dart
 * reports the outcome. The interceptor stores the controller and emits the campaign maps.
 * dismissPromo, resumePromo and finishPromo then act on that controller, and dismiss and finish
 * clear it.
 */
package app.promo

import promo.data.Promo
import promo.data.impl.CustomPromo
import app.enums.promo.PromoInterceptor
import app.enums.promo.PromoInterceptor.ActionResult
import app.enums.promo.PromoInterceptor.FlowController
import com.dradario.custompromos.promos.promo.PromoAction

internal class ProgrammaticPromoPlugin : EventStreamPlugin() {

    /**
     * Set only by an intercepted impression and replaced by the next one; while null, the three
     * actions do nothing.
     */
    private var flowController: FlowController? = null
    val impressionHandler: PromoInterceptor = PromoImpressionHandler()

    fun dismissPromo() {
        flowController?.completeShown()
        flowController = null
    }

    fun resumePromo() = flowController?.requestPrecache()

    fun finishPromo() {
        flowController?.notifyDismissed()
        flowController = null
    }

    fun reset() {
        // Nothing to do when the promo is shown.
    }

    private inner class PromoImpressionHandler : PromoInterceptor() {

        override fun intercept(
            promoAction: PromoAction,
            promoConfig: Promo,
            flowController: FlowController
        ): ActionResult {
            // Any other action or promo type returns ACTION_IGNORED without touching the stored
            // controller.
            return if (promoConfig is CustomPromo && promoAction == PromoAction.PROMO_IMPRESSION) {
                this@ProgrammaticPromoPlugin.flowController = flowController
                sendEvent(
                    mapOf(
                        "campaignType" to promoConfig.customType,
                        "campaignConfig" to promoConfig.toCampaignConfigMap(),
                        "campaignImpressionInfo" to promoConfig.toCampaignImpressionInfoMap()
                    )
                )
                ActionResult.ACTION_CONSUMED
            } else {
                ActionResult.ACTION_IGNORED
            }
        }
    }
}
