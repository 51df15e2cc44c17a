package app.analytics.amplitude

import android.app.Application
import android.util.Log
import app.tracking.analytics.Analyst
import app.tracking.analytics.amplitude.sdk.Amplitude
import app.tracking.analytics.amplitude.sdk.AmplitudeClient
import org.json.JSONException
import org.json.JSONObject

class AmplitudeAnalyst(
    application: Application,
    apiKey: String,
    environment: AmplitudeEnvironment
) : Analyst {

    /**
     * Holds the last setLoggingEnabled flag; JSON conversion errors are logged only while it is
     * true.
     */
    private var initialized: Boolean = false

    init {
        // The client is a shared instance, so each new AmplitudeAnalyst reconfigures the same
        // client.
        val instance = getAmplitude()

        instance.setTrackingEnabled(true)
        instance.initialize(application, apiKey)
        instance.setServerUrl(environment.url)
        instance.setToken("cHJveHktdXNlcjozQyk9Q3YncTd5L0A4Pjcp")
        instance.setHeaders(defaultHeaders)
        instance.attachToApplication(application)
    }

    private fun getAmplitude(): AmplitudeClient = Amplitude.getInstance()

    /**
     * Passes enabled as false; logEventWithParams never reads it.
     */
    override fun logEvent(event: String, params: Map<String, String>) {
        logEventWithParams(event, params, false)
    }

    override fun logEventName(event: String) {
        logEventWithoutParams(event, false)
    }

    override fun logEventWithParams(event: String, params: Map<String, String>, enabled: Boolean) {
        val eventProperties = JSONObject()

        // A JSON failure ends the loop, yet the event is still sent with the properties added
        // before it; e.g. a bad mopub_json sends only earlier keys.
        try {
            for (entry in params.entries) {
                // The mopub impression payload is itself JSON and is nested as an object
                eventProperties.put(entry.key, if (isMopubImpression(event, entry.key))
                    JSONObject(entry.value) else entry.value)
            }
        } catch (jsonException: JSONException) {
            if (initialized)
                Log.e("InhouseAnalyst", "Error with converting event params to JSON", jsonException)
        }

        getAmplitude().logEvent(event, eventProperties)
    }

    private fun isMopubImpression(event: String, key: String): Boolean {
        return event == "ad_impression_show_mopub" && key == "mopub_json"
    }

    /**
     * Goes through logEvent, so the event carries an empty JSONObject, not null.
     */
    fun logEventWithoutParams(event: String, enabled: Boolean) = logEvent(event, mapOf())

    override fun setLoggingEnabled(enabled: Boolean) {
        initialized = enabled
        getAmplitude().enableLogging(enabled)
    }

    /**
     * Consent has no effect on this analyst.
     */
    override fun setPersonalizedAds(allowed: Boolean) {
    }

    /**
     * Each environment is a single object with a fixed URL.
     */
    sealed class AmplitudeEnvironment {
        object ProductionEnvironment : AmplitudeEnvironment() {
            override val url: String = "https://analytics.example/events"
        }
        abstract val url: String
    }
}
