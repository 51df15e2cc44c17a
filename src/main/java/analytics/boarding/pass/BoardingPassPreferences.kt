/*
 * Persists three boolean flags for the boarding pass tracker in a private SharedPreferences file.
 * Each public accessor goes through a delegated private property. The BooleanPreference delegate
 * turns every read into a getBoolean lookup and every write into a synchronous commit, so nothing
 * is cached in memory. A missing key reads as false.
 */
package analytics.boarding.pass

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import analytics.boarding.pass.data.BoardingPassDataHolder
import kotlin.reflect.KProperty

internal class BoardingPassPreferences(
    context: Context
) : BoardingPassDataHolder {

    override fun setEventsLogged(value: Boolean) {
        eventsLoggedPref = value
    }

    override fun setDataMigrated(value: Boolean) {
        dataMigratedPref = value
    }

    override fun getEventsLogged(): Boolean = eventsLoggedPref

    override fun getDataMigrated(): Boolean = dataMigratedPref

    override var wasBoardingShown: Boolean
        get() = boardingShownPref
        set(value) {
            boardingShownPref = value
        }

    /**
     * Declared above the delegated properties because initializers run in textual order and each
     * delegate captures this instance when it is constructed.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private var boardingShownPref by BooleanPreference(
        preferences,
        KEY_WAS_BOARDING_SHOWN,
        DEFAULT_FALSE
    )

    private var eventsLoggedPref by BooleanPreference(
        preferences,
        KEY_WERE_EVENTS_LOGGED,
        DEFAULT_FALSE
    )

    private var dataMigratedPref by BooleanPreference(
        preferences,
        KEY_WAS_DATA_MIGRATED,
        DEFAULT_FALSE
    )

    private class BooleanPreference(
        private val preferences: SharedPreferences,
        private val key: String,
        private val defaultValue: Boolean
    ) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
            return preferences.getBoolean(key, defaultValue)
        }

        @SuppressLint("ApplySharedPref")
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            // commit writes to disk before returning, so a flag is stored before the caller
            // continues. The lint warning that prefers apply is suppressed for this reason.
            preferences.edit().putBoolean(key, value).commit()
        }
    }

    private companion object {
        const val PREFERENCES_NAME = "com.dradario.analytics.common.event.boardingpass"
        const val KEY_WAS_BOARDING_SHOWN = "KEY_WAS_BOARDING_SHOWN"
        const val KEY_WERE_EVENTS_LOGGED = "KEY_WERE_EVENTS_LOGGED"
        const val KEY_WAS_DATA_MIGRATED = "KEY_WAS_DATA_MIGRATED"
        const val DEFAULT_FALSE = false
    }
}
