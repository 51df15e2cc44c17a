/*
 * Sends one SEGMENT event per segment name, using fallback names when the config is default or the
 * user has no segments.
 */
package app.analytics.events

import app.analytics.AnalyticsSender
import app.segment.Segment
import com.dradario.custompromos.loader.ConfigResponse

class SegmentAnalytics(private val analyticsSender: AnalyticsSender) {

    private fun trackSegment(name: String) {
        analyticsSender.sendEvent("SEGMENT", mapOf("name" to name))
    }

    fun trackSegments(configSource: ConfigResponse.Source, userSegments: List<Segment>) {
        // Order matters: a DEFAULT source yields "default" even when userSegments is non-empty,
        // and "global" applies only to a non-default source with no segments.
        val segments: List<String> = when {
            configSource == ConfigResponse.Source.DEFAULT -> listOf("default")
            userSegments.isEmpty() -> listOf("global")
            else -> userSegments.map { it.slug }
        }
        segments.forEach(::trackSegment)
    }
}
