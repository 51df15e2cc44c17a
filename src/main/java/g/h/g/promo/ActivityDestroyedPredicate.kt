/*
 * Accepts an event only if its type is DESTROYED and its activity reference still returns a
 * non-null activity.
 */
package g.h.g.promo

import app.lifecycle.ActivityEvent
import io.reactivex.functions.Predicate

internal object ActivityDestroyedPredicate : Predicate<ActivityEvent> {
    override fun test(activityState: ActivityEvent): Boolean {
        return activityState.activityRef.get() != null && activityState.type == ActivityEvent.ActivityEventType.DESTROYED
    }
}
