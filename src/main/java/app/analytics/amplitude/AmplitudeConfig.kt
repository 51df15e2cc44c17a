/*
 * Headers that AmplitudeAnalyst sets on its Amplitude client during construction.
 */
package app.analytics.amplitude

val defaultHeaders = mapOf<String, String>(
    "Content-Type" to "application/x-www-form-urlencoded",
    "topic" to "events"
)
