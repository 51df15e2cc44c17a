/*
 * Marker event whose fixed name SessionDayHandler logs at most once per UTC day.
 */
package app.session.day

import analytics.boarding.AnalyticsEvent

class DayOneSessionEvent : AnalyticsEvent {

    val name = "day_1_session"
}
