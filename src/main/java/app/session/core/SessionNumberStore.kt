/*
 * Keeps a session counter in private SharedPreferences and bumps it each time a session starts.
 * The chosen migration strategy only decides the value returned while the key has never been
 * written: zero, the promo event counter, or a carried-over value.
 */
package app.session.core

import android.app.Application
import android.content.Context
import app.session.api.SessionNumberProvider
import app.session.migration.PromoPreferences
import app.session.migration.SessionNumberMigration
import app.session.preferences.IntPreference

internal class SessionNumberStore(
    private val application: Application,
    sessionNumberMigrationStrategy: SessionNumberMigration
) : SessionNumberProvider {

    private val prefs = application.getSharedPreferences("com.dradario.session.prefs", Context.MODE_PRIVATE)

    /**
     * The default is computed once at construction, even when the key already exists, so
     * PromoMigration reads the promo preferences every time a store is built.
     */
    private var prefsSessionNumber by IntPreference(
        prefs,
        key = "KEY_SESSION_NUMBER",
        default = resolveSessionNumber(sessionNumberMigrationStrategy)
    )

    private fun resolveSessionNumber(strategy: SessionNumberMigration): Int {
        return when (strategy) {
            SessionNumberMigration.FreshInstall -> 0
            SessionNumberMigration.PromoMigration -> PromoPreferences(application).getEventCounter()
            is SessionNumberMigration.MigratedValue -> strategy.getValue()
        }
    }

    override fun getSessionNumber(): Int {
        return prefsSessionNumber
    }

    fun startSession() {
        // This reads the stored value, or the default, adds one and writes it back. For example, a
        // fresh install reads 0 and stores 1.
        prefsSessionNumber += 1
    }
}
