package app.prefs.delegates

import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * fallbackValue only fills the non-null default slot of readValue, so a missing key yields
 * defaultValue, which may be null.
 */
abstract class NullablePreference<ValueT>(
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: ValueT?,
    private val fallbackValue: ValueT,
    private val readValue: SharedPreferences.(String, ValueT) -> ValueT?,
    private val writeValue: SharedPreferences.Editor.(String, ValueT) -> SharedPreferences.Editor
) {
    // The stored value is read only when the key exists; otherwise the default is returned.
    operator fun getValue(thisRef: Any?, property: KProperty<*>): ValueT? =
        if (preferences.contains(key)) preferences.readValue(key, fallbackValue) else defaultValue

    // A null value removes the key instead of storing anything.
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: ValueT?) {
        // Removing the key makes the next read return defaultValue rather than a stored null.
        if (value == null) {
            preferences.edit().remove(key).apply()
        } else {
            val editor = preferences.edit()
            editor.writeValue(key, value).apply()
        }
    }
}
