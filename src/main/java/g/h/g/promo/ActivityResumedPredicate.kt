package g.h.g.promo

import app.lifecycle.ActivityEvent
import h.a.v.h_2

internal object ActivityResumedPredicate : h_2<ActivityEvent> {
    override fun test(activityState: ActivityEvent): Boolean {
        // Only RESUMED passes, so PAUSED events that share the same stream are dropped.
        return (activityState.type == ActivityEvent.ActivityEventType.RESUMED)
    }
}
