/*
 * Accepts RESUMED and PAUSED events and rejects every other type, so the controller's subject
 * keeps only the latest visible state.
 */
package g.h.g.promo

import app.lifecycle.ActivityEvent
import io.reactivex.functions.Predicate

internal object ActivityVisiblePredicate : Predicate<ActivityEvent> {
    override fun test(activityState: ActivityEvent): Boolean {
        val type = activityState.type
        return type == ActivityEvent.ActivityEventType.RESUMED || type == ActivityEvent.ActivityEventType.PAUSED
    }
}
