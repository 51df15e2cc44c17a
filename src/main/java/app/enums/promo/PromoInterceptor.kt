/*
 * Declares the contract for handling a promo action, reporting whether it was consumed or ignored.
 * FlowController binds one promo config to a PromoEventNotifier and turns each flow outcome into
 * notifier calls for that promo.
 */
package app.enums.promo

import com.dradario.custompromos.promos.promo.PromoAction
import com.dradario.custompromos.promos.promo.PromoEventNotifier
import promo.data.Promo

/**
 * Intercepts incoming promo actions.
 */
abstract class PromoInterceptor {

    /**
     * Intercepts an incoming PromoAction and reports whether it was consumed or ignored.
     */
    abstract fun intercept(
        promoAction: PromoAction,
        promoConfig: Promo,
        flowController: FlowController
    ): ActionResult

    enum class ActionResult {
        ACTION_CONSUMED, ACTION_IGNORED;

        /**
         * True only for ACTION_CONSUMED.
         */
        val isConsumed: Boolean get() = this == ACTION_CONSUMED
    }

    class FlowController(
        private val promoConfig: Promo,
        private val promoActionListener: PromoEventNotifier
    ) {

        /**
         * Reports a cancel and then a close for the same promo, in that order.
         */
        fun completeShown() {
            fireCanceled()
            notifyDismissed()
        }

        private fun fireCanceled() =
            promoActionListener.notifyCanceled(promoConfig)

        /**
         * Sends only a click notification and does nothing else.
         */
        fun requestPrecache() {
            fireClicked()
        }

        private fun fireClicked() =
            promoActionListener.notifyClicked(promoConfig)

        fun notifyDismissed() =
            promoActionListener.notifyClosed(promoConfig)

        fun notifyFailed() =
            promoActionListener.notifyFailedToShow(promoConfig)
    }
}
