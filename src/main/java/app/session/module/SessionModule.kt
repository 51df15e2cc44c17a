package app.session.module

import android.app.Application
import app.session.api.SessionNumberProvider
import app.session.core.SessionNumberStore
import app.session.migration.SessionNumberMigration

class SessionModule(
    private val application: Application,
    timeout: Long = getTimeoutMillis(),
    sessionNumberMigrationStrategy: SessionNumberMigration

) {
    private val store = SessionNumberStore(
        application,
        sessionNumberMigrationStrategy
    )

    /**
     * Returns the single store created with this module, so every caller shares it.
     */
    fun getSessionNumberProvider(): SessionNumberProvider = store
}
