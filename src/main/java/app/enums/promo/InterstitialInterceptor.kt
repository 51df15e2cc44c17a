package app.enums.promo

import android.os.Handler
import android.os.Looper
import app.enums.promo.PromoInterceptor.ActionResult
import app.enums.promo.PromoInterceptor.FlowController
import app.logging.Logger
import com.dradario.custompromos.promos.promo.PromoAction
import promo.data.Promo
import promo.data.impl.InterstitialPromo
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Interceptor for interstitial promos that shows the ad with a load timeout.
 */
abstract class InterstitialInterceptor(private val logger: Logger) :
    PromoInterceptor() {

    override fun intercept(
        promoAction: PromoAction,
        promoConfig: Promo,
        flowController: FlowController
    ): ActionResult =
        if (promoConfig is InterstitialPromo) {
            // Only impression and precache are handled. Every other action is returned as ignored.
            when (promoAction) {
                PromoAction.PROMO_IMPRESSION -> {
                    showWithTimeout(promoConfig, flowController)
                    ActionResult.ACTION_CONSUMED
                }
                // Uses no-op callbacks, so no timeout is armed and nothing is reported to the
                // controller.
                PromoAction.PROMO_PRECACHE -> {
                    showWithoutCallbacks(promoConfig)
                    ActionResult.ACTION_CONSUMED
                }
                else -> ActionResult.ACTION_IGNORED
            }
        } else {
            // A config of the wrong type is logged and ignored rather than thrown.
            logger.warning(
                "BaseInterstitialInterceptor",
                "Invalid promo config type for interstitial: ${promoConfig::class.java}"
            )
            ActionResult.ACTION_IGNORED
        }

    // shows the ad and reports a failure if it is not shown before the load timeout elapses
    private fun showWithTimeout(promo: InterstitialPromo, controller: FlowController) {
        // Set by the timeout runnable. Once it is true, late callbacks from showAd are dropped, so
        // failure is never reported twice.
        val isTimeout = Ref.BooleanRef().apply { element = false }

        // The timeout is posted to the main looper, whatever thread intercept runs on.
        val handler = Handler(Looper.getMainLooper())

        // For example, a loadTimeoutSeconds of 5 gives 5000 ms.
        val timeoutInMillis = TimeUnit.SECONDS.toMillis(promo.loadTimeoutSeconds)

        // Runs only if neither showAd callback removed it first. It marks the timeout, lets the
        // subclass react, then reports failure.
        val runnable = Runnable {
            isTimeout.element = true
            onDelayElapsed()
            controller.notifyFailed()
        }
        handler.postDelayed(runnable, timeoutInMillis)

        // The first callback to arrive cancels the pending timeout. Success continues into
        // dispatch, and failure reports notifyFailed.
        showAd(promo, {
            if (!isTimeout.element) {
                handler.removeCallbacks(runnable)
                dispatch(promo, controller)
            }
        }, {
            if (!isTimeout.element) {
                handler.removeCallbacks(runnable)
                controller.notifyFailed()
            }
        })
    }

    // shows the ad with empty callbacks
    private fun showWithoutCallbacks(promo: InterstitialPromo) {
        showAd(promo, {}, {})
    }

    /**
     * Called when the ad should be displayed with the provided callback on shown.
     */
    protected abstract fun showAd(promo: InterstitialPromo, onShown: () -> Unit, onFailed: () -> Unit)

    /**
     * Shows the ad and forwards its shown, dismissed and failed callbacks to the flow controller.
     */
    private fun dispatch(promo: InterstitialPromo, controller: FlowController) {
        // Records whether onShown ran, so the dismiss callback picks the right report.
        val isShown = Ref.BooleanRef().apply { element = false }
        // On dismiss after onShown, only notifyClosed is sent. Without onShown, completeShown
        // sends notifyCanceled and then notifyClosed.
        showAdWithFallback(
            promo,
            {
                // Set before requestPrecache, which reports notifyClicked.
                isShown.element = true
                controller.requestPrecache()
            },
            { if (isShown.element) controller.notifyDismissed() else controller.completeShown() },
            controller::notifyFailed
        )
    }

    /**
     * Called when the ad should be displayed with the provided shown, dismissed and failed callbacks.
     */
    protected abstract fun showAdWithFallback(
        promo: InterstitialPromo,
        onShown: () -> Unit,
        onDismissed: () -> Unit,
        onFailed: () -> Unit
    )

    /**
     * Called when the time delay elapsed and we can't wait for the ad to show anymore.
     */
    protected abstract fun onDelayElapsed()
}
