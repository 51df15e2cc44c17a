/*
 * Sends analytics events to the shared Amplitude client. Construction sets tracking options,
 * initializes the client with the key and turns on foreground tracking. Each logEvent overload
 * ends in the three-argument one. That method asks eventFilter first, then converts the parameter
 * map to JSON before sending.
 */
package analytics.amplitude

import android.app.Application
import android.util.Log
import app.core.analytics.BaseAnalyst
import app.core.analytics.EventFilter
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.amplitude.api.TrackingOptions
import org.json.JSONException
import org.json.JSONObject

internal class AmplitudeAnalytics(
    application: Application,
    apiKey: String,
    isDeviceIdTrackingEnabled: Boolean = false,
    private val eventFilter: EventFilter = AllowAllEventFilter(),
    loggingEnabled: Boolean
) : BaseAnalyst(loggingEnabled) {
    /**
     * Gates the error log in logEvent and is changed only through setLoggingEnabled.
     */
    private var loggingEnabled = false

    init {
        setDeviceTrackingEnabled(loggingEnabled)

        amplitude.initialize(application, apiKey)
        amplitude.enableForegroundTracking(application)
        amplitude.enableNewDeviceIdPerInstall(isDeviceIdTrackingEnabled)
    }

    /**
     * Amplitude.getInstance returns the library's shared default client, so init and every later
     * call act on the same client.
     */
    private val amplitude: AmplitudeClient
        get() = Amplitude.getInstance()

    override fun logEvent(eventName: String, eventParams: Map<String, String>) {
        logEvent(eventName, eventParams, false)
    }

    override fun logEvent(eventName: String) {
        logEventWithoutParams(eventName, false)
    }

    override fun logEvent(
        eventName: String,
        eventParams: Map<String, String>,
        sendImmediately: Boolean
    ) {
        // A rejected event is dropped before any conversion; with the default AllowAllEventFilter
        // nothing is rejected.
        if (!eventFilter.shouldTrack(eventName, eventParams)) {
            return
        }

        val jsonEventParams = JSONObject()
        // If put throws, the event is still sent with the keys added before the failure, and the
        // error is logged only when loggingEnabled is true.
        try {
            eventParams.forEach { (key, value) ->
                jsonEventParams.put(key, value)
            }
        } catch (e: JSONException) {
            if (loggingEnabled) {
                Log.e(TAG, "Error with converting event params to JSON", e)
            }
        }
        amplitude.logEvent(eventName, jsonEventParams)
    }

    override fun setLoggingEnabled(enabled: Boolean) {
        loggingEnabled = enabled
        amplitude.enableLogging(enabled)
    }

    override fun setDeviceTrackingEnabled(isEnabled: Boolean) {
        val options = TrackingOptions().apply {
            // Disabled tracking turns off advertising id, IP and location; enabled passes fresh
            // default options.
            if (!isEnabled) {
                disableAdid()
                disableIpAddress()
                disableLatLng()
            }
        }
        amplitude.setTrackingOptions(options)
    }

    /**
     * Goes through the two-argument logEvent, so the filter still applies; sendImmediately is not
     * passed on.
     */
    fun logEventWithoutParams(eventName: String, sendImmediately: Boolean) {
        logEvent(eventName, emptyMap())
    }

    private companion object {
        const val TAG = "AmplitudeAnalyst"
    }
}
