/*
 * A named event with optional string params, handed to EventLogger for tracking.
 */
package com.dradario.gdpr.android.ui.event

internal interface AnalyticsEvent {
    val name: String
    val params: Map<String, String>?
}
