/*
 * Shows a web page full screen in a WebView with a title and a close button. createIntent packs
 * the url, title and screen orientation into the intent. onCreate reads them back, hides the
 * system bars, applies the orientation, enables JavaScript, zoom and cookies, and loads the url.
 * Back steps through the WebView history before leaving the activity.
 */
package com.dradario.gdpr.android

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.dradario.gdpr.android.controller.ScreenOrientation
import com.dradario.gdpr.android.controller.putConsentScreenOrientation
import com.dradario.gdpr.android.controller.setConsentScreenOrientation

internal class WebActivity : AppCompatActivity(R.layout.activity_web) {

    override fun onBackPressed() {
        val webView: WebView = findViewById(R.id.webView)
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let { window.hideUi() }
        // Hides the bars again each time the system reveals them, for example after a swipe from
        // the screen edge.
        window?.decorView?.setOnSystemUiVisibilityChangeListener {
            window?.hideUi()
        }
        setConsentScreenOrientation()
        findViewById<ImageView>(R.id.closeButton)?.setOnClickListener { finish() }
        val url = intent.extras?.getString(ARG_URL)
        findViewById<TextView>(R.id.titleText)?.text = intent.extras?.getString(ARG_TITLE) ?: ""
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        @Suppress("DEPRECATION")
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        @Suppress("DEPRECATION")
        webView.webViewClient = WebViewClient()

        CookieManager.getInstance().setAcceptCookie(true)

        // Third-party cookies are enabled per WebView, so this call needs the instance found
        // above.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        // A WebView that was just created has no history, so this check passes and the url loads
        // on each onCreate.
        if (!webView.canGoBack()) {
            webView.loadUrl(url)
        }
    }

    companion object {
        private const val ARG_URL = "url"
        private const val ARG_TITLE = "title"
        internal fun createIntent(
            activity: FragmentActivity,
            title: String,
            url: String,
            screenOrientation: ScreenOrientation
        ): Intent {
            return Intent(activity, WebActivity::class.java).putExtra(ARG_URL, url)
                .putExtra(ARG_TITLE, title)
                .also { it.putConsentScreenOrientation(screenOrientation) }
        }
    }
}
