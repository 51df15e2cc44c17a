/*
 * Nullable Long delegate; an absent key yields defaultValue, and 0L is only getLong's placeholder
 * default.
 */
package app.prefs.delegates

import android.content.SharedPreferences

class NullableLongPreference(preferences: SharedPreferences, key: String, defaultValue: Long?) :
    NullablePreference<Long>(
        preferences, key, defaultValue, 0L, { k, d -> getLong(k, d) }, { k, v -> putLong(k, v) }
    )
