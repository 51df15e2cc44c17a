package ads.core

import android.app.Activity
import app.utils.isActivityUnusable

abstract class ActivityAdvt(
    activity: Activity,
    type: AdvtType,
    val autoShow: Boolean,
) : Advertisement(activity, type) {
    /**
     * Final so subclasses define readiness through isAdReady alone and show() and isReady cannot
     * disagree.
     */
    final override fun isReady(): Boolean
        = isAdReady()

    // Implementations
    final override fun show(activity: Activity) {
        when {
            // An activity for which isActivityUnusable() holds is rejected before readiness is
            // checked, so doShow never runs on it.
            activity.isActivityUnusable() -> notifyFailedToShow(AdvtError.NetworkError)
            isAdReady() -> doShow()
            else -> notifyFailedToShow(AdvtError.NoAdsFoundError)
        }
    }

    final override fun performLoad(params: AdvtParams?) {
        // A null activity reports InvalidStateError, while a present but invalid one reports
        // NetworkError.
        activity?.let {
            when {
                it.isActivityUnusable() -> notifyFailedToLoad(AdvtError.NetworkError)
                else -> loadWith(params)
            }
        } ?: notifyFailedToLoad(AdvtError.InvalidStateError)
    }

    protected abstract fun isAdReady(): Boolean

    // Subclasses must implement this (called by performLoad() once the activity is valid)
    protected abstract fun loadWith(params: AdvtParams?)

    // Subclasses must implement this (called by show() after validation passes)
    protected abstract fun doShow()
}
