package com.dradario.custompromos.promos.promo.types

import android.app.Activity
import app.enums.promo.PromoInterceptor
import app.utils.isTrue
import com.dradario.custompromos.promos.promo.PromoAction
import com.dradario.custompromos.promos.promo.PromoEventNotifier
import com.dradario.custompromos.promos.promo.PromoType
import com.dradario.custompromos.promos.promo.extensions.isPromoShowAction
import promo.data.Promo
import promo.trigger.PromoTrigger
import java.lang.ref.WeakReference

/**
 * [BasePromo] - a base class for all promo types.
 *
 * Key features:
 * - An entry point for showing a promo.
 * - Implements [actionListener], [activityListener]. While [actionListener] intercepts and dispatches events during the
 *   [show] call, the [activityListener] ensures accessibility of the activity in which a promo was initiated.
 *
 * @property promoConfig object that holds the promo config.
 * @property promoListener listens to promo lifecycle's events.
 * @property actionStrategy interceptor that allows to handle promo actions in your own way.
 */
internal abstract class BasePromo<out T : Promo>(
    val promoConfig: T,
    protected val relatedCampaignId: String
) {
    val priority: Int
        get() = promoConfig.priority
    val actions: List<PromoTrigger>
        get() = promoConfig.promoHandlers
    val campaignName: String
        get() = promoConfig.campaignId
    val promoType: PromoType
        get() = promoConfig.type
    var promoListener: PromoEventNotifier? = null
    var actionStrategy: PromoInterceptor? = null

    /**
     * Only ActionListener calls activityListener, and it does so after the interceptor has had its
     * chance.
     */
    private val activityListener = ActivityListener()
    private val actionListener = ActionListener()

    fun hasActionStrategy(): Boolean = actionStrategy != null

    /**
     * These helpers go through actionListener, so promoListener and the strategy also see cancel,
     * click, close, failure and precache.
     */
    protected fun cancel() {
        actionListener.notifyCanceled(promoConfig)
    }

    protected fun click() {
        actionListener.notifyClicked(promoConfig)
    }

    protected fun close() {
        actionListener.notifyClosed(promoConfig)
    }

    protected fun failToShow() {
        actionListener.notifyFailedToShow(promoConfig)
    }

    protected fun precache() {
        actionListener.notifyPrecache(promoConfig)
    }

    /**
     * The entry point for promo showing procedure.
     */
    fun show(activity: Activity) {
        // The activity must be stored before the impression is dispatched, because the impression
        // can reach ActivityListener in the same call and read the reference.
        activityListener.setActivity(activity)
        actionListener.notifyImpression(promoConfig)
    }

    protected abstract fun onActivityReady(activity: Activity)

    private inner class ActivityListener : PromoEventNotifier() {
        // Held weakly so the promo does not keep the activity alive.
        private var activityRef: WeakReference<Activity>? = null

        fun setActivity(activity: Activity) {
            activityRef = WeakReference(activity)
        }

        override fun onPromoAction(promoAction: PromoAction, config: Promo) {
            if (promoAction.isPromoShowAction()) {
                // If the activity has been collected since show, the promo reports a failure
                // instead of opening.
                val promoActivity = activityRef?.get()
                if (promoActivity != null) {
                    onActivityReady(promoActivity)
                } else {
                    failToShow()
                }
            }
        }
    }

    private inner class ActionListener : PromoEventNotifier() {
        override fun onPromoAction(promoAction: PromoAction, config: Promo) {
            // The listener is told first, so it sees every action even when the strategy consumes
            // it.
            promoListener?.onPromoAction(promoAction, config)

            // This is null when no strategy is set, and only a consumed result skips the default
            // handling below.
            val intercepted = actionStrategy?.let {
                val flow = PromoInterceptor.FlowController(config, this)
                it.intercept(promoAction, config, flow)
            }?.isConsumed

            if (!intercepted.isTrue()) {
                activityListener.onPromoAction(promoAction, config)
            }
        }
    }
}
