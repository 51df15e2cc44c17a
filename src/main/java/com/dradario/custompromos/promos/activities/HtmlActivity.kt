/*
 * Shows an HTML promo page in a WebView, and finishes with an error if required intent extras are
 * missing, the page source fails to load, or a timeout runs out first. onCreate checks the extras,
 * builds the WebView, then subscribes HtmlLoader to dependenciesSubject and posts a timeout
 * runnable. HtmlLoader fetches the page through htmlBannerSource, and its callback removes the
 * pending timeout before loading the page as base64 data. After each page finishes, the page's
 * script is told the language code, and the page reports clicks back through JsBridge.
 */
package com.dradario.custompromos.promos.activities

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import app.promos.core.R
import app.core.dependencies.ComponentDependencies
import app.cache.HtmlBannerSource
import app.utils.applyImmersiveMode
import app.utils.hasAllParams
import app.utils.isTraditionalChinese
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.dradario.custompromos.promos.promo.PromoRegistry
import java.util.Locale
import java.util.concurrent.TimeUnit

class HtmlActivity : OrientedPromoActivity() {

    private var disposable: Disposable? = null

    /**
     * Gives "zh_Hant" for Traditional Chinese, otherwise the lowercase language of the default
     * locale, such as "en".
     */
    private val languageCode: String
        get() = if (isTraditionalChinese()) {
            "zh_Hant"
        } else Locale.getDefault().language

    /**
     * Only read after hasRequiredParams has confirmed the extra is present.
     */
    private val campaignId: String
        get() = intent.getStringExtra("campaignId")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must run first because setupWebView and the loader look up views from
        // this layout.
        if (hasRequiredParams()) {
            setContentView(R.layout.activity_html)
            setupWebView()
            loadHtmlWithTimeout()
        } else {
            finishWithError()
        }
    }

    override fun onDestroy() {
        // Stops a dependency delivery that has not yet arrived from starting a load after destroy.
        disposable?.dispose()
        super.onDestroy()
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun setupWebView() {
        val webView = findViewById<WebView>(R.id.webView)
        // Consume long presses so no context menu or selection appears
        webView.setOnLongClickListener { true }
        webView.isHapticFeedbackEnabled = false
        webView.settings.javaScriptEnabled = true
        // Page scripts reach JsBridge as the global object named "Android".
        webView.addJavascriptInterface(JsBridge(), "Android")
        webView.webViewClient = object : WebViewClient() {
            // Localization waits for page finish because the page's own script must define
            // window._banner before it can be called.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                localizeWebView(view)
            }
        }
    }

    private fun loadHtmlWithTimeout() {
        // The main looper makes the timeout, and with it finishWithError, run on the UI thread.
        val handler = Handler(Looper.getMainLooper())

        val timeoutRunnable = Runnable {
            Log.d(TAG, "html not loaded due to timeout")
            finishWithError()
        }

        val url = intent.getStringExtra("htmlUrl")
        // Seconds are converted below, so 5 becomes a 5000 ms delay; the default 0 is not reached
        // because the extra was checked.
        val timeoutSeconds = intent.getIntExtra("timeoutSeconds", 0)
        disposable = dependenciesSubject.subscribe(
                HtmlLoader(url, handler, timeoutRunnable)
        )
        handler.postDelayed(timeoutRunnable, TimeUnit.SECONDS.toMillis(timeoutSeconds.toLong()))
    }

    private fun localizeWebView(webView: WebView) {
        val js = "window._banner.setLocalization('$languageCode')"
        // evaluateJavascript exists from KitKat on; older versions run the script as a javascript:
        // URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null)
        } else {
            webView.loadUrl("javascript:$js")
        }
    }

    /**
     * The strategy registered for this campaign decides when to close, and calls the lambda to
     * close with the click action.
     */
    private fun observePromoClose() {
        PromoRegistry
                .getStrategy(campaignId)
                .execute(this) {
                    closePromoWithClickAction()
                }
    }

    private fun hasRequiredParams(): Boolean {
        return intent.hasAllParams(
                "campaignId",
                "htmlUrl",
                "timeoutSeconds"
        ) { paramKey ->
            Log.d(TAG, "Can't find parameter with key '$paramKey' in intent. Closing promo.")
        }
    }

    // Back navigates inside the page while possible; any other key press cancels the promo
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back first walks the WebView history; only with no history does it cancel the promo.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
            return true
        } else {
            cancel()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            applyImmersiveMode()
        }
    }

    inner class JsBridge {
        @JavascriptInterface
        fun clickHandler(action: String) {
            // Any other action string is ignored.
            when (action) {
                "action" -> observePromoClose()
                "close" -> cancel()
            }
        }
    }

    private inner class HtmlLoader(
            private val url: String,
            private val handler: Handler,
            private val timeoutRunnable: Runnable
    ) : Consumer<ComponentDependencies> {

        /**
         * Runs for each emission of dependenciesSubject and starts a load on each.
         */
        override fun accept(dependencies: ComponentDependencies) {
            dependencies.htmlBannerSource.load(url, LoadResultListener())
        }

        private inner class LoadResultListener : HtmlBannerSource.Callback {

            override fun onSuccess(htmlSourceString: String) {
                // Cancels the timeout so it cannot finish the activity after the page is already
                // shown.
                handler.removeCallbacks(timeoutRunnable)
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                val charset = Charsets.UTF_8.name()
                // Base64 keeps a '#' or '%' in the page from being read as URL syntax.
                val encodedHtml = Base64.encodeToString(htmlSourceString.toByteArray(Charsets.UTF_8), Base64.NO_PADDING)
                // The "base64" encoding argument makes the WebView decode the data before
                // rendering it as UTF-8 HTML.
                findViewById<WebView>(R.id.webView)
                        .loadData(encodedHtml, "text/html; charset=" + charset, "base64")
            }

            override fun onError(error: Throwable) {
                // Any load failure ends the promo at once instead of waiting for the timeout.
                finishWithError()
            }
        }
    }

    companion object {
        private val TAG = HtmlActivity::class.java.simpleName
    }
}
