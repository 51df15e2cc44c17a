/*
 * Tracks whether the app is in the foreground or background from three Android signals (activity
 * starts, memory-trim callbacks reporting a hidden UI, and screen on/off broadcasts) and emits
 * each transition through an RxJava Observable. Each subscription sets its emitter on one shared
 * Tracker and then registers all three listeners; disposal unregisters them and clears the
 * emitter. The Tracker starts in BACKGROUND and emits only when the state actually changes, except
 * for the first activity start, which emits FOREGROUND even if a screen-on event already set it.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import app.events.AppState;
import app.logging.Logger;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.MainThreadDisposable;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppStateMonitor implements ObservableOnSubscribe<AppState> {

    /**
     * One Tracker serves every subscription to the same Observable, and setObserver overwrites the
     * previous emitter, so only the most recent subscriber receives events.
     */
    private Tracker tracker;

    public static Observable<AppState> create(Application application, Logger logger) {
        return Observable.create(new AppStateMonitor(application, logger));
    }

    private AppStateMonitor(Application application, Logger logger) {
        this.tracker = new Tracker(application, logger);
    }

    @Override
    public void subscribe(ObservableEmitter<AppState> emitter) throws Exception {
        // The emitter is set before the listeners are registered so that no event arriving right
        // after registration is dropped by the null checks.
        tracker.setObserver(emitter);
        tracker.register();

        // MainThreadDisposable runs onDispose on the main thread, so unregistering happens on the
        // thread where Android delivers these callbacks.
        emitter.setDisposable(new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                tracker.unregister();
                tracker.setObserver(null);
            }
        });
    }

    private class Tracker {
        private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityCallbacks();
        private final ComponentCallbacks2 componentCallbacks = new TrimMemoryCallbacks();
        private final BroadcastReceiver screenReceiver = new ScreenReceiver();
        private final Application application;
        private final Logger logger;

        /**
         * compareAndSet lets exactly one activity start count as the first launch; it is never
         * reset, so after re-subscribing later starts take the ordinary path.
         */
        private final AtomicBoolean firstLaunch = new AtomicBoolean(true);
        /**
         * State outlives subscriptions and is updated even while no emitter is set, so later
         * transitions are decided from it.
         */
        private AppState state = AppState.BACKGROUND;
        private Emitter<? super AppState> observer;

        private boolean isBackground() {
            return state == AppState.BACKGROUND;
        }

        private boolean isForeground() {
            return state == AppState.FOREGROUND;
        }

        private void onEnterBackground() {
            logger.verbose("AppStateMonitor", "onAppDidEnterBackground");

            // State is changed before emitting so a subscriber reacting synchronously already sees
            // the new value through the tracker.
            state = AppState.BACKGROUND;
            if (observer != null)
                observer.onNext(state);
        }

        private void onEnterForeground() {
            logger.verbose("AppStateMonitor", "onAppDidEnterForeground");

            state = AppState.FOREGROUND;
            if (observer != null)
                observer.onNext(state);
        }

        public void setObserver(Emitter<? super AppState> observer) {
            this.observer = observer;
        }

        public void register() {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            application.registerComponentCallbacks(componentCallbacks);

            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);

            // register and unregister must stay paired, because Android throws
            // IllegalArgumentException when unregistering a receiver that is not registered.
            application.registerReceiver(screenReceiver, filter);
        }

        public void unregister() {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            application.unregisterComponentCallbacks(componentCallbacks);
            application.unregisterReceiver(screenReceiver);
        }

        private Tracker(Application application, Logger logger) {
            this.application = application;
            this.logger = logger;
        }

        private class ScreenReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    logger.verbose("AppStateMonitor", "onReceive screenOff");
                    // Screen-off moves to BACKGROUND only from FOREGROUND, so repeated screen-off
                    // broadcasts emit nothing.
                    if (isForeground())
                        onEnterBackground();
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    logger.verbose("AppStateMonitor", "onReceive screenOn");
                    // Screen-on moves to FOREGROUND whenever the state is BACKGROUND, whether or
                    // not an activity is visible.
                    if (isBackground())
                        onEnterForeground();
                }
            }
        }

        private class TrimMemoryCallbacks implements ComponentCallbacks2 {
            @Override
            public void onTrimMemory(int level) {
                logger.verbose("AppStateMonitor", "onTrimMemory");
                // Levels from TRIM_MEMORY_UI_HIDDEN (20) upward mean the UI is no longer shown;
                // for example TRIM_MEMORY_BACKGROUND (40) triggers the switch, while
                // TRIM_MEMORY_RUNNING_CRITICAL (15) is ignored.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
                    if (isForeground())
                        onEnterBackground();
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
            }
        }

        /**
         * Only start and stop are overridden here; the other lifecycle callbacks come from the
         * base class.
         */
        private class ActivityCallbacks extends app.events.retry.ActivityCallbacks {
            @Override
            public void onActivityStarted(Activity activity) {
                logger.verbose("AppStateMonitor", "onActivityStarted");
                // The first start always emits FOREGROUND. Later, after screen-off has emitted
                // BACKGROUND, the next start emits FOREGROUND, and a second start while already
                // FOREGROUND emits nothing.
                if (firstLaunch.compareAndSet(true, false)) {
                    onEnterForeground();
                } else {
                    logger.verbose("AppStateMonitor", "activityStarted, notFirstLaunch");
                    if (isBackground())
                        onEnterForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A stop only logs, so moving to the background depends on memory trimming and
                // screen-off, not on activities stopping.
                logger.verbose("AppStateMonitor", "onActivityStopped");
            }
        }
    }
}
