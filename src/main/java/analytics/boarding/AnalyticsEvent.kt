/*
 * Marker type for every event the analytics handlers filter and process.
 */
package analytics.boarding

interface AnalyticsEvent
