/*
 * Builder for a fan-out Analyst: modules are added in order, and build() returns an Analyst that
 * forwards each call to all of them.
 */
package sdk.tools.analytics

import app.core.analytics.Analyst

/**
 * Collects modules; build() gives one Analyst that passes each call to every module in order.
 */
class AnalystBuilder {

    private val analysts = mutableListOf<Analyst>()

    fun add(analyst: Analyst): AnalystBuilder {
        analysts.add(analyst)
        return this
    }

    /**
     * toList takes a snapshot, so modules added after build() don't reach an Analyst already
     * built. An empty builder gives an Analyst that does nothing.
     */
    fun build(): Analyst = CompositeAnalyst(analysts.toList())

    /**
     * Calls each module in turn on the caller's thread. If one throws, the later modules miss that
     * call and the exception reaches the caller.
     */
    private class CompositeAnalyst(private val analysts: List<Analyst>) : Analyst {

        override fun logEvent(event: String, params: Map<String, String>) =
            analysts.forEach { it.logEvent(event, params) }

        override fun logEvent(event: String) = analysts.forEach { it.logEvent(event) }

        override fun logEvent(event: String, params: Map<String, String>, flag: Boolean) =
            analysts.forEach { it.logEvent(event, params, flag) }

        override fun setLoggingEnabled(enabled: Boolean) =
            analysts.forEach { it.setLoggingEnabled(enabled) }

        override fun setDebugEnabled(enabled: Boolean) = analysts.forEach { it.setDebugEnabled(enabled) }

        override fun setDeviceTrackingEnabled(enabled: Boolean) =
            analysts.forEach { it.setDeviceTrackingEnabled(enabled) }

        override fun setPersonalizedAds(allowed: Boolean) =
            analysts.forEach { it.setPersonalizedAds(allowed) }
    }
}
