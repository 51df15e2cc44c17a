package analytics.amplitude

import android.app.Application
import android.util.Log
import app.core.analytics.BaseAnalyst
import app.core.analytics.EventFilter
import g.b.b.d
import g.b.b.m
import org.json.JSONException
import org.json.JSONObject

/**
 * Forwards events to the Amplitude client; the event filter runs before any params are converted
 * to JSON.
 */
internal class AmplitudeAnalytics(
    application: Application,
    apiKey: String,
    isDeviceIdTrackingEnabled: Boolean = false,
    private val eventFilter: EventFilter = AllowAllEventFilter(),
    loggingEnabled: Boolean
) : BaseAnalyst(loggingEnabled) {
    /**
     * Starts false whatever the constructor got; only setLoggingEnabled changes it, and it gates
     * the local error log.
     */
    private var loggingEnabled = false

    init {
        setDeviceTrackingEnabled(loggingEnabled)

        amplitude.E(application, apiKey)
        amplitude.u(application)
        amplitude.A0(isDeviceIdTrackingEnabled)
    }

    /**
     * Computed getter with no backing field, so init can use it even though it is declared later.
     */
    private val amplitude: d
        get() = g.b.b.b.a()

    override fun logEvent(eventName: String, eventParams: Map<String, String>) {
        sendEvent(eventName, eventParams, false)
    }

    override fun logEventName(eventName: String) {
        logEventWithoutParams(eventName, false)
    }

    override fun sendEvent(
        eventName: String,
        eventParams: Map<String, String>,
        sendImmediately: Boolean
    ) {
        // Filtered-out events are dropped before JSON conversion or any client call.
        if (!eventFilter.shouldTrack(eventName, eventParams)) {
            return
        }

        val jsonEventParams = JSONObject()
        try {
            eventParams.forEach { (key, value) ->
                jsonEventParams.put(key, value)
            }
        } catch (e: JSONException) {
            if (loggingEnabled) {
                Log.e(TAG, "Error with converting event params to JSON", e)
            }
        }
        // Sent even if conversion failed, carrying whatever params were put before the error.
        amplitude.M(eventName, jsonEventParams)
    }

    override fun setLoggingEnabled(enabled: Boolean) {
        loggingEnabled = enabled
        amplitude.v(enabled)
    }

    override fun setDeviceTrackingEnabled(isEnabled: Boolean) {
        val options = m().apply {
            // Disabled tracking passes options with b, c and d applied; enabled passes fresh
            // default options.
            if (!isEnabled) {
                b()
                c()
                d()
            }
        }
        amplitude.u0(options)
    }

    fun logEventWithoutParams(eventName: String, sendImmediately: Boolean) {
        logEvent(eventName, emptyMap())
    }

    private companion object {
        const val TAG = "AmplitudeAnalyst"
    }
}
