/*
 * A property delegate that stores one SharedPreferences key through injected read and write
 * functions. Every property read goes to the preferences, so the default appears only while the
 * key is missing.
 */
package app.session.preferences

import android.content.SharedPreferences
import kotlin.reflect.KProperty

internal abstract class Preference<ValueT> (
    private val preferences: SharedPreferences,
    private val key: String,
    private val default: ValueT,
    private val getValue: (SharedPreferences, key: String, default: ValueT) -> ValueT,
    private val setValue: (SharedPreferences.Editor, key: String, value: ValueT) -> SharedPreferences.Editor
) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): ValueT {
        return getValue.invoke(preferences, key, default)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: ValueT) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        setValue.invoke(preferences.edit(), key, value).apply()
    }
}
