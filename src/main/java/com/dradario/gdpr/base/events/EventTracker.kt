/*
 * Declares one hook that reports a named event with string parameters.
 */
package com.dradario.gdpr.base.events

interface EventTracker {
    fun trackEvent(name: String, params: Map<String, String>)
}
