/*
 * Int property delegate backed by SharedPreferences getInt and putInt, default when unset.
 */
package app.prefs.delegates

import android.content.SharedPreferences

class IntPreference(preferences: SharedPreferences, key: String, defaultValue: Int) :
    NonNullPreference<Int>(
        preferences, key, defaultValue, { k, d -> getInt(k, d) }, { k, v -> putInt(k, v) }
    )
