/*
 * Long property delegate backed by SharedPreferences getLong and putLong, default when unset.
 */
package app.prefs.delegates

import android.content.SharedPreferences

class LongPreference(preferences: SharedPreferences, key: String, defaultValue: Long) :
    NonNullPreference<Long>(
        preferences, key, defaultValue, { k, d -> getLong(k, d) }, { k, v -> putLong(k, v) }
    )
