/*
 * Forwards events to the Facebook SDK through one AppEventsLogger created at construction, turning
 * parameter maps into Bundles. The constructor's enabled flag is applied as the personalized-ads
 * setting. That setting switches advertiser-ID collection and the LDU data-processing option
 * together. setLoggingEnabled only changes the SDK's debug output.
 */
package app.analytics.facebook

import android.app.Application
import app.core.analytics.BaseAnalyst
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger

class FacebookAnalyst(context: Application, enabled: Boolean) : BaseAnalyst(enabled) {

    private val logger: AppEventsLogger

    init {
        // These setup calls run only when the SDK is not yet initialized; newLogger runs either
        // way.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context)
            AppEventsLogger.activateApp(context)
        }
        logger = AppEventsLogger.newLogger(context)
        setPersonalizedAds(enabled)
    }

    override fun logEvent(event: String, params: Map<String, String>) {
        logger.logEvent(event, params.toBundle())
    }

    override fun logEvent(event: String) {
        logger.logEvent(event)
    }

    /**
     * The enabled argument is ignored, so this behaves like the two-argument overload.
     */
    override fun logEvent(event: String, params: Map<String, String>, enabled: Boolean) {
        logger.logEvent(event, params.toBundle())
    }

    override fun setLoggingEnabled(enabled: Boolean) {
        if (enabled) {
            FacebookSdk.setIsDebugEnabled(true)
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        } else {
            FacebookSdk.setIsDebugEnabled(false)
        }
    }

    override fun setPersonalizedAds(allowed: Boolean) {
        FacebookSdk.setAdvertiserIDCollectionEnabled(allowed)
        // The allowed branch clears the options with an empty array; the other branch sets the LDU
        // option.
        if (allowed) {
            FacebookSdk.setDataProcessingOptions(arrayOf())
        } else {
            FacebookSdk.setDataProcessingOptions(arrayOf("LDU"), 0, 0)
        }
    }
}
