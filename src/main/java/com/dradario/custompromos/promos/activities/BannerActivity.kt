/*
 * Shows a full-screen banner image for a campaign, reading its settings from intent extras.
 * onCreate checks the extras and builds the views. onStart begins loading the image once
 * setDependencies has supplied dependencies, racing a main-thread timeout, and onStop disposes the
 * load. A bitmap hides the progress bar and fills the image view, while an error or the timeout
 * finishes with the error result. Tapping the image runs the campaign's registered strategy, which
 * then closes with the click result, and the close button or back cancels.
 */
package com.dradario.custompromos.promos.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import app.events.LayoutIds
import app.events.ViewIds
import app.utils.applyImmersiveMode
import app.utils.hasAllParams
import com.dradario.custompromos.promos.promo.PromoRegistry
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

internal class BannerActivity : OrientedPromoActivity() {

    private var loadDisposable: Disposable? = null

    private val campaignId: String get() = intent.getStringExtra("campaignId")

    /**
     * The lambda receives the key of a missing extra and logs it; when this returns false,
     * onCreate finishes with the error result.
     */
    private fun hasRequiredParams(): Boolean = intent.hasAllParams(
        "campaignId", "imageUrl", "timeoutSeconds"
    ) { key -> reportError("Can't find parameter with key '$key' in intent. Closing promo.") }

    private fun reportError(message: String) {
        Log.e("BannerActivity", message)
    }

    private fun reportWarning(message: String) {
        Log.w("BannerActivity", message)
    }

    private fun onCloseClicked() {
        cancel()
    }

    override fun onBackPressed() {
        cancel()
    }

    private fun setupViews() {
        setContentView(LayoutIds.bannerActivity)

        findViewById<ImageView>(ViewIds.bannerImage).setOnClickListener {
            PromoRegistry.getStrategy(campaignId).execute(this) { closePromoWithClickAction() }
        }

        findViewById<ImageView>(ViewIds.closeButton).setOnClickListener { onCloseClicked() }
    }

    private fun loadBanner() {
        val url = intent.getStringExtra("imageUrl")
        // A missing extra gives 0, which posts the timeout with no delay.
        val timeoutSeconds = intent.getIntExtra("timeoutSeconds", 0)

        val timeoutHandler = Handler(Looper.getMainLooper())

        val onTimeout = Runnable {
            reportWarning("Can't load image due to timeout. Url: $url. Timeout seconds: $timeoutSeconds")
            finishWithError()
        }

        // flatMap waits until setDependencies supplies dependencies. Runs from onStart and is
        // disposed in onStop with its timeout, so each return to the foreground loads again.
        loadDisposable = dependenciesSubject.flatMap { promosDependencies -> promosDependencies.imageSource.getImage(url) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnDispose { timeoutHandler.removeCallbacks(onTimeout) }
            .subscribe({ bitmap ->
                timeoutHandler.removeCallbacks(onTimeout)
                val progressBar = findViewById<ProgressBar>(ViewIds.progressBar)
                progressBar.visibility = View.GONE
                val imageView = findViewById<ImageView>(ViewIds.bannerImage)
                imageView.setImageBitmap(bitmap)
            }, { error ->
                reportError("Can't load image. Error: $error")
                finishWithError()
            })

        // Example: with timeoutSeconds 5, onTimeout runs after 5000 ms unless a bitmap arrives or
        // the load is disposed first, since both remove it.
        timeoutHandler.postDelayed(onTimeout, TimeUnit.SECONDS.toMillis(timeoutSeconds.toLong()))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (hasRequiredParams()) {
            setupViews()
        } else {
            finishWithError()
        }
    }

    override fun onStart() {
        super.onStart()
        loadBanner()
    }

    override fun onStop() {
        super.onStop()
        // Disposing also removes the pending timeout through doOnDispose, so a stopped activity
        // does not finish on a late timeout.
        loadDisposable?.dispose()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Immersive mode is applied again whenever the window regains focus.
        if (hasFocus) applyImmersiveMode()
    }
}
