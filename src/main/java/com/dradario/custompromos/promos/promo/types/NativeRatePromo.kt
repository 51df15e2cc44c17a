/*
 * Asks the Play in-app review API for the native rating dialog and turns the outcome into close or
 * failure events. onActivityReady requests review info, requestReview records the launch time and
 * starts the flow, and checkRateShown then decides whether the dialog was really shown. A failure
 * in either step reports a failure to show and logs the error.
 */
package com.dradario.custompromos.promos.promo.types

import android.app.Activity
import app.logging.Logger
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import promo.data.impl.RateRequestPromo

internal class NativeRatePromo(
    config: RateRequestPromo,
    relatedCampaignId: String,
    private val logger: Logger
) : BasePromo<RateRequestPromo>(config, relatedCampaignId) {

    private var rateRequestTime: Long? = null

    private fun checkRateShown() {
        var rateShown: Boolean = false
        rateRequestTime?.let {
            val duration = System.currentTimeMillis() - it
            logger.verbose("RateRequestNativePromo", "Native rate show duration - $duration ms")
            // The flow counts as shown only if at least one second passed since launch, so a flow
            // that completes after 300 ms is treated as not displayed and reported as a failure.
            rateShown = duration >= 1000
        }
        if (rateShown) {
            close()
        } else {
            failRate(IllegalStateException("Native rate wasn't shown"))
        }
    }

    private fun failRate(exception: Throwable) {
        failToShow()
        logger.error("RateRequestNativePromo", exception)
    }

    private fun requestReview(
        activity: Activity,
        reviewManager: ReviewManager,
        reviewInfo: ReviewInfo
    ) {
        // The launch time is used in checkRateShown to tell whether the review dialog was actually displayed.
        rateRequestTime = System.currentTimeMillis()
        reviewManager.launchReviewFlow(
            activity,
            reviewInfo
        ).addOnSuccessListener { checkRateShown() }
            .addOnFailureListener { failRate(it) }
    }

    override fun onActivityReady(activity: Activity) {
        val reviewManager = ReviewManagerFactory.create(activity)
        reviewManager.requestReviewFlow().addOnSuccessListener { reviewInfo ->
            requestReview(activity, reviewManager, reviewInfo)
        }.addOnFailureListener {
            failRate(it)
        }
    }

    companion object
}
