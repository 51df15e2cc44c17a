package g.h.g.promo

import app.lifecycle.ActivityEvent
import h.a.v.h_2

internal object ActivityVisiblePredicate : h_2<ActivityEvent> {
    override fun test(activityState: ActivityEvent): Boolean {
        val type = activityState.type
        // Accepts PAUSED as well as RESUMED; every other lifecycle type is rejected.
        return type == ActivityEvent.ActivityEventType.RESUMED || type == ActivityEvent.ActivityEventType.PAUSED
    }
}
