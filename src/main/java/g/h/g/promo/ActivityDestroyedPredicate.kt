package g.h.g.promo

import app.lifecycle.ActivityEvent
import h.a.v.h_2

internal object ActivityDestroyedPredicate : h_2<ActivityEvent> {
    override fun test(activityState: ActivityEvent): Boolean {
        // A DESTROYED event is rejected once its activity reference has already been cleared.
        return activityState.activityRef.get() != null && activityState.type == ActivityEvent.ActivityEventType.DESTROYED
    }
}
