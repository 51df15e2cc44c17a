/*
 * Sends app events to Amplitude through one named client that the constructor configures with the
 * given key, the environment's server URL, fixed headers and foreground tracking. Every logEvent
 * overload ends in the three-argument form. The no-parameter form goes through
 * logEventWithoutParams with an empty map. The three-argument form turns the string map into a
 * JSONObject and passes it to the client. loggingEnabled is set only by setLoggingEnabled and only
 * decides whether JSON conversion errors are written to Logcat.
 */
package app.analytics.amplitude

import android.app.Application
import android.util.Log
import app.core.analytics.Analyst
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import org.json.JSONException
import org.json.JSONObject

class AmplitudeAnalyst(
    application: Application,
    apiKey: String,
    environment: AmplitudeEnvironment
) : Analyst {

    /**
     * Starts false, so conversion errors stay silent until setLoggingEnabled(true) is called.
     */
    private var loggingEnabled: Boolean = false

    init {
        // The client is a shared named instance, apart from the Amplitude module's default one,
        // so each new AmplitudeAnalyst reconfigures the same client.
        val instance = getAmplitude()

        // Clears any earlier opt-out on the shared client before it is initialized again.
        instance.setOptOut(false)
        instance.initialize(application, apiKey)
        instance.setServerUrl(environment.url)
        instance.setBearerToken("cHJveHktdXNlcjozQyk9Q3YncTd5L0A4Pjcp")
        // defaultHeaders comes from AmplitudeConfig.
        instance.setHeaders(defaultHeaders)
        instance.enableForegroundTracking(application)
    }

    private fun getAmplitude(): AmplitudeClient = Amplitude.getInstance("inhouse")

    /**
     * Passes enabled as false; the three-argument logEvent never reads it.
     */
    override fun logEvent(event: String, params: Map<String, String>) {
        logEvent(event, params, false)
    }

    override fun logEvent(event: String) {
        logEventWithoutParams(event, false)
    }

    override fun logEvent(event: String, params: Map<String, String>, enabled: Boolean) {
        val eventProperties = JSONObject()

        // One try wraps the whole loop, so a JSONException stops it at that entry. Properties put
        // before the failing entry stay, later ones are dropped, and the event is still sent
        // below.
        try {
            for (entry in params.entries) {
                // The mopub impression payload is itself JSON and is nested as an object
                eventProperties.put(entry.key, if (isMopubImpression(event, entry.key))
                    JSONObject(entry.value) else entry.value)
            }
        } catch (jsonException: JSONException) {
            if (loggingEnabled)
                Log.e("InhouseAnalyst", "Error with converting event params to JSON", jsonException)
        }

        getAmplitude().logEvent(event, eventProperties)
    }

    /**
     * True only for this exact pair of event and key; every other value is stored as a plain
     * string.
     */
    private fun isMopubImpression(event: String, key: String): Boolean {
        return event == "ad_impression_show_mopub" && key == "mopub_json"
    }

    /**
     * The event reaches the client with an empty properties object. The enabled argument is not
     * read.
     */
    fun logEventWithoutParams(event: String, enabled: Boolean) = logEvent(event, mapOf())

    override fun setLoggingEnabled(enabled: Boolean) {
        loggingEnabled = enabled
        getAmplitude().enableLogging(enabled)
    }

    override fun setPersonalizedAds(allowed: Boolean) {
    }

    /**
     * Sealed, so only subclasses declared here can be used; ProductionEnvironment is the only one.
     */
    sealed class AmplitudeEnvironment {
        object ProductionEnvironment : AmplitudeEnvironment() {
            override val url: String = "https://analytics.example/events"
        }
        abstract val url: String
    }
}
