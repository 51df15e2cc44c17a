/*
 * RxJava Observable that reports an Application's activity created, resumed, paused and destroyed
 * transitions to each subscriber as ActivityEvent values. Every subscription registers its own
 * callbacks object with the application, and the disposable handed to the subscriber unregisters
 * that object again. Started, stopped and save-state callbacks are left empty, so those
 * transitions are never emitted.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public class ActivityLifecycleObservable extends Observable<ActivityEvent> {

    /**
     * Forwards exactly four lifecycle callbacks to one subscriber; each forwarding method checks
     * the observer for null before emitting.
     */
    private final class LifecycleCallbacks extends MainThreadDisposable implements Application.ActivityLifecycleCallbacks {
        private Observer<? super ActivityEvent> observer;

        public LifecycleCallbacks(Observer<? super ActivityEvent> observer) {
            this.observer = observer;
        }

        @Override
        protected void onDispose() {
            // Unregisters this callbacks object from the application when it is disposed directly.
            application.unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (observer != null)
                observer.onNext(new ActivityEvent(activity, ActivityEvent.ActivityEventType.CREATED));
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (observer != null)
                observer.onNext(new ActivityEvent(activity, ActivityEvent.ActivityEventType.DESTROYED));
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (observer != null)
                observer.onNext(new ActivityEvent(activity, ActivityEvent.ActivityEventType.PAUSED));
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (observer != null)
                observer.onNext(new ActivityEvent(activity, ActivityEvent.ActivityEventType.RESUMED));
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    }

    /**
     * Shared by every subscription; all of them register on and unregister from this one
     * application.
     */
    private Application application;

    public ActivityLifecycleObservable(Application application) {
        this.application = application;
    }

    /**
     * Returns the base Observable type, so callers compose with operators without depending on
     * this class.
     */
    public static Observable<ActivityEvent> create(Application application) {
        return new ActivityLifecycleObservable(application);
    }

    @Override
    protected void subscribeActual(Observer<? super ActivityEvent> observer) {
        // A fresh callbacks object per subscription means disposing one subscriber leaves the
        // others registered.
        final LifecycleCallbacks callbacks = new LifecycleCallbacks(observer);
        application.registerActivityLifecycleCallbacks(callbacks);

        // The object passed here unregisters this subscription's own callbacks when its onDispose()
        // runs.
        observer.onSubscribe(new MainThreadDisposable() {

            @Override
            protected void onDispose() {
                application.unregisterActivityLifecycleCallbacks(callbacks);
            }
        });
    }
}
