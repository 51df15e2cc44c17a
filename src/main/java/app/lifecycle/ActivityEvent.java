/*
 * Pairs one activity lifecycle transition with its activity, held only through a weak reference so
 * the event itself does not keep the activity reachable.
 */
package app.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityEvent {
    public final WeakReference<Activity> activityRef;
    public final ActivityEventType type;

    public ActivityEvent(Activity activity, ActivityEventType activityType) {
        this.activityRef = new WeakReference<>(activity);
        this.type = activityType;
    }

    public enum ActivityEventType {
        CREATED,
        RESUMED,
        PAUSED,
        DESTROYED
    }
}
