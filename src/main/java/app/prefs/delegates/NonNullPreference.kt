/*
 * Generic property delegate where subclasses supply the getter and putter lambdas; reads pass the
 * default straight to the getter, and writes go through a fresh editor.
 */
package app.prefs.delegates

import android.content.SharedPreferences
import kotlin.reflect.KProperty

abstract class NonNullPreference<ValueT: Any>(
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: ValueT,
    private val readValue: SharedPreferences.(String, ValueT) -> ValueT,
    private val writeValue: SharedPreferences.Editor.(String, ValueT) -> SharedPreferences.Editor
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): ValueT =
        preferences.readValue(key, defaultValue)

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: ValueT) {
        val editor = preferences.edit()
        // apply() updates memory at once and writes to disk in the background, with no result.
        editor.writeValue(key, value).apply()
    }
}
