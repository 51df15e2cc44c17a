/*
 * Sends events to Firebase Analytics through the instance for the given Application, using the
 * Facebook package's toBundle to build parameter Bundles. Personalized-ads consent is stored as a
 * user property and is first set from the constructor flag. setLoggingEnabled does nothing.
 */
package app.analytics.firebase

import android.app.Application
import app.core.analytics.BaseAnalyst
import app.analytics.facebook.toBundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyst(app: Application, enabled: Boolean) : BaseAnalyst(enabled) {

    private val analytics: FirebaseAnalytics

    init {
        analytics = FirebaseAnalytics.getInstance(app)
        setPersonalizedAds(enabled)
    }

    override fun logEvent(event: String, params: Map<String, String>) {
        analytics.logEvent(event, params.toBundle())
    }

    override fun logEvent(event: String) {
        // A null Bundle logs the event with no parameters.
        analytics.logEvent(event, null)
    }

    override fun logEvent(event: String, params: Map<String, String>, enabled: Boolean) {
        analytics.logEvent(event, params.toBundle())
    }

    override fun setLoggingEnabled(enabled: Boolean) {
        // ignore
    }

    override fun setPersonalizedAds(allowed: Boolean) {
        // Stored as the text "true" or "false" because user properties are strings.
        analytics.setUserProperty("allow_personalized_ads", if (allowed) "true" else "false")
    }
}
