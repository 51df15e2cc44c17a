package app.analytics.facebook

import android.app.Application
import app.tracking.analytics.BaseAnalyst
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger

class FacebookAnalyst(context: Application, enabled: Boolean) : BaseAnalyst(enabled) {

    private val logger: AppEventsLogger

    init {
        // These setup calls run only when FacebookSdk.v() returns false; newLogger runs either
        // way.
        if (!FacebookSdk.v()) {
            FacebookSdk.B(context)
            AppEventsLogger.a(context)
        }
        logger = AppEventsLogger.newLogger(context)
        // The constructor flag also sets personalised-ads consent.
        setPersonalizedAds(enabled)
    }

    override fun logEvent(event: String, params: Map<String, String>) {
        logger.logEvent(event, params.toBundle())
    }

    override fun logEventName(event: String) {
        logger.logEvent(event)
    }

    /**
     * The enabled argument is ignored; this sends the same as logEvent.
     */
    override fun logEventWithParams(event: String, params: Map<String, String>, enabled: Boolean) {
        logger.logEvent(event, params.toBundle())
    }

    override fun setLoggingEnabled(enabled: Boolean) {
        if (enabled) {
            FacebookSdk.G(true)
            FacebookSdk.c(LoggingBehavior.APP_EVENTS)
        } else {
            FacebookSdk.G(false)
        }
    }

    override fun setPersonalizedAds(allowed: Boolean) {
        FacebookSdk.D(allowed)
        if (allowed) {
            // Both branches set options, so each call replaces the earlier choice.
            FacebookSdk.setDataProcessingOptions(arrayOf())
        } else {
            FacebookSdk.setDataProcessingOptions(arrayOf("LDU"), 0, 0)
        }
    }
}
