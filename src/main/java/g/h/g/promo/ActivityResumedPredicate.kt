/*
 * Accepts only RESUMED events; the controller uses it to find the first resume before running
 * promo tasks.
 */
package g.h.g.promo

import app.lifecycle.ActivityEvent
import io.reactivex.functions.Predicate

internal object ActivityResumedPredicate : Predicate<ActivityEvent> {
    override fun test(activityState: ActivityEvent): Boolean {
        return (activityState.type == ActivityEvent.ActivityEventType.RESUMED)
    }
}
