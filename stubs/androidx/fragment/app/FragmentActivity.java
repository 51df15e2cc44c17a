// Stands in for androidx.fragment's FragmentActivity (with the lifecycle of androidx.activity's
// ComponentActivity): an activity with a FragmentManager and a Lifecycle that observers can follow.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycling;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentActivity extends Activity implements LifecycleOwner {
    private final FragmentManager fragmentManager = new FragmentManager(this);
    private final ActivityLifecycle lifecycle = new ActivityLifecycle();

    {
        // The lifecycle events follow the activity's callbacks: up after each of them, down before.
        registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPostCreated(Activity a, Bundle b) { lifecycle.move(Lifecycle.Event.ON_CREATE); }
            @Override public void onActivityPostStarted(Activity a) { lifecycle.move(Lifecycle.Event.ON_START); }
            @Override public void onActivityPostResumed(Activity a) { lifecycle.move(Lifecycle.Event.ON_RESUME); }
            @Override public void onActivityPrePaused(Activity a) { lifecycle.move(Lifecycle.Event.ON_PAUSE); }
            @Override public void onActivityPreStopped(Activity a) { lifecycle.move(Lifecycle.Event.ON_STOP); }
            @Override public void onActivityPreDestroyed(Activity a) { lifecycle.move(Lifecycle.Event.ON_DESTROY); }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager.dispatch(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.dispatch(Fragment.STARTED);
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragmentManager.dispatch(Fragment.RESUMED);
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragmentManager.dispatch(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragmentManager.dispatch(Fragment.CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentManager.dispatch(Fragment.INITIALIZING);
    }

    /** Each observer is brought to the current state at once and then follows every event. */
    private final class ActivityLifecycle extends Lifecycle {
        private final Map<LifecycleObserver, Entry> observers = new LinkedHashMap<>();
        private State state = State.INITIALIZED;

        private static final class Entry {
            final LifecycleEventObserver observer;
            State state;

            Entry(LifecycleEventObserver observer, State state) {
                this.observer = observer;
                this.state = state;
            }
        }

        @Override
        public void addObserver(LifecycleObserver observer) {
            if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                throw new IllegalStateException("Method addObserver must be called on the main thread");
            }
            if (observers.containsKey(observer)) return;
            Entry entry = new Entry(Lifecycling.lifecycleEventObserver(observer),
                    state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
            observers.put(observer, entry);
            sync(observer, entry);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        void move(Event event) {
            state = event.getTargetState();
            // Observers are moved in the order they were added, in both directions. androidx's
            // LifecycleRegistry moves them newest first when the state goes down.
            for (Map.Entry<LifecycleObserver, Entry> e : new ArrayList<>(observers.entrySet())) sync(e.getKey(), e.getValue());
        }

        private void sync(LifecycleObserver key, Entry entry) {
            while (observers.get(key) == entry && entry.state != state) {
                Event event = entry.state.compareTo(state) < 0 ? Event.upFrom(entry.state) : Event.downFrom(entry.state);
                // Jumping straight to the target is this stub's own path. androidx's
                // LifecycleRegistry throws IllegalStateException when no event leads up or down
                // from an observer's state, such as up from DESTROYED.
                if (event == null) {
                    entry.state = state;
                    return;
                }
                entry.state = event.getTargetState();
                entry.observer.onStateChanged(FragmentActivity.this, event);
            }
        }
    }
}
