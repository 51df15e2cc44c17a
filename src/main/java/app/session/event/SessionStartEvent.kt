/*
 * Data-free marker event that SessionMilestoneHandler's filter accepts.
 */
package app.session.event

import analytics.boarding.AnalyticsEvent

class SessionStartEvent : AnalyticsEvent
