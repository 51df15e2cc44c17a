/*
 * An AppStateStore backed by one SharedPreferences instance, creating a typed accessor per holder
 * name. Each call builds a new holder object, but holders created for the same name are handed the
 * same key, so they address one stored entry. Int and Long holders default to 0, while nullable
 * Long and String holders default to null.
 */
package prefs.holder

import android.content.SharedPreferences
import app.state.AppStateStore
import app.state.ValueAccessor

class PrefsHolderFactory(private val preferences: SharedPreferences) : AppStateStore() {

    override fun getIntPreference(holderName: String): ValueAccessor<Int> {
        return IntPrefHolder(
            preferences,
            holderName,
            0
        )
    }

    override fun getLongPreference(holderName: String): ValueAccessor<Long> {
        return LongPrefHolder(
            preferences,
            holderName, 0
        )
    }

    override fun getNullableLongPreference(holderName: String): ValueAccessor<Long?> {
        return NullableLongPrefHolder(
            preferences,
            holderName,
            defaultLong
        )
    }

    override fun getStringPreference(holderName: String): ValueAccessor<String?> {
        return StringPrefHolder(
            preferences,
            holderName,
            defaultString
        )
    }
}
