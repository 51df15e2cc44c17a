/*
 * Sealed root type shared by all boarding pass events the trackers handle.
 */
package analytics.boarding.pass

import analytics.boarding.AnalyticsEvent

sealed class BaseBoardingPassEvent : AnalyticsEvent
