/*
 * On each session start, gets the next session number from SessionNumberStorage. A sessions-start
 * event is logged only when that number is one of the milestones 1, 3, 5 or 10.
 */
package app.session.milestone

import android.content.Context
import app.core.analytics.common.events.AnalyticsEventName
import app.event.handler.AbstractEventHandler
import app.analytics.logger.EventLogger
import analytics.boarding.AnalyticsEvent
import analytics.session.SessionNumberStorage
import app.session.event.SessionStartEvent

class SessionMilestoneHandler(
    private val context: Context,
    private val logger: EventLogger,
    private val sessionNumber: Int
) : AbstractEventHandler<SessionStartEvent>() {

    override val filter: (AnalyticsEvent) -> Boolean = { it is SessionStartEvent }

    private val milestones = intArrayOf(1, 3, 5, 10)

    override fun process(event: SessionStartEvent) {
        // A new SessionNumberStorage is built for each event. The number it returns alone decides
        // the log: 4 logs nothing, while 5 logs the event for session 5.
        val currentSessionNumber = SessionNumberStorage(context, sessionNumber).nextSessionNumber()
        if (currentSessionNumber in milestones) {
            logger.logEventName(AnalyticsEventName.getSessionsStartN(currentSessionNumber))
        }
    }
}
