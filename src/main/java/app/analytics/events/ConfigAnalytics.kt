/*
 * Reports the start and end of configuration download and parsing as analytics events through the
 * injected sender. Both completion events use one result-parameter builder, so success and failure
 * are encoded the same way for each. Parsing completion also says where the config came from. No
 * state is kept between calls, so start and completion events go out only when the caller invokes
 * them.
 */
package app.analytics.events

import app.analytics.AnalyticsSender
import com.dradario.custompromos.loader.ConfigResponse
import java.util.LinkedHashMap
import java.util.Locale

class ConfigAnalytics(private val analyticsSender: AnalyticsSender) {

    /**
     * A null failureReason means success: null gives {success=true}, while "timeout" gives
     * {success=false, failure_reason=timeout}; the LinkedHashMap keeps success first.
     */
    private fun buildResultParams(failureReason: String?) = LinkedHashMap<String, String>().apply {
        put("success", (failureReason == null).toString())
        failureReason?.let { put("failure_reason", it) }
    }

    fun trackDownloadStarted() {
        analyticsSender.sendEvent("config_download_started")
    }

    fun trackDownloadCompleted(failureReason: String?) {
        analyticsSender.sendEvent("config_download_completed", buildResultParams(failureReason))
    }

    fun trackParsingStarted() {
        analyticsSender.sendEvent("config_parsing_started")
    }

    fun trackParsingCompleted(source: ConfigResponse.Source?, failureReason: String?) {
        val params = buildResultParams(failureReason).apply {
            if (source != null) {
                // Lowercasing with Locale.US keeps the value independent of the device locale; a
                // null source leaves the key out.
                put("source", source.name.lowercase(Locale.US))
            }
        }
        analyticsSender.sendEvent("config_parsing_completed", params)
    }
}
