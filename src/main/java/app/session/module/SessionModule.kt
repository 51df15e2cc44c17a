/*
 * Builds the session number store and hooks a SessionTracker into the application's activity
 * lifecycle. The tracker is given the store and the timeout, which is ten minutes unless set
 * otherwise. Callers read session numbers through the provider the module returns.
 */
package app.session.module

import android.app.Application
import app.session.api.SessionNumberProvider
import app.session.core.SessionNumberStore
import app.session.migration.SessionNumberMigration
import java.lang.ref.WeakReference

class SessionModule(
    private val application: Application,
    timeout: Long = getTimeoutMillis(),
    sessionNumberMigrationStrategy: SessionNumberMigration

) {
    private val store = SessionNumberStore(
        application,
        sessionNumberMigrationStrategy
    )

    init {
        // One tracker per application, however many modules are built for it.
        synchronized(SessionModule::class.java) {
            // The check compares identity with the weakly held application, so a new or collected
            // application triggers registration.
            if (trackedApplication?.get() !== application) {
                trackedApplication = WeakReference(application)
                // Only the first module built for an application supplies the tracker's store and
                // timeout. Modules built later for the same application keep stores the tracker
                // never advances.
                application.registerActivityLifecycleCallbacks(SessionTracker(store, timeout))
            }
        }
    }

    fun getSessionNumberProvider(): SessionNumberProvider = store

    private companion object {
        var trackedApplication: WeakReference<Application>? = null
    }
}
