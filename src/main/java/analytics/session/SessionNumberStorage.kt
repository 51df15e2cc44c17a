/*
 * Keeps a session counter in a private SharedPreferences file. Each nextSessionNumber call reads
 * the stored value, adds one, saves it and returns it. Until the first save the counter reads as
 * defaultSessionNumber, so a default of 0 makes the first call return 1.
 */
package analytics.session

import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

class SessionNumberStorage(context: Context, defaultSessionNumber: Int) {

    fun nextSessionNumber(): Int {
        sessionNumber++
        return sessionNumber
    }

    private val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private var sessionNumber: Int by IntPreference(preferences, KEY, defaultSessionNumber)

    private class IntPreference(
        private val preferences: SharedPreferences,
        private val key: String,
        private val defaultValue: Int
    ) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>) = preferences.getInt(key, defaultValue)

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
            // apply updates the in-memory map at once and writes to disk asynchronously, so the
            // read right after the increment already sees the new value.
            preferences.edit().putInt(key, value).apply()
        }
    }

    companion object {
        private const val PREFERENCES_NAME = "sessionNumberForUA"
        private const val KEY = "currentSessionNumber"
    }

}
