/*
 * Nullable String delegate; setting null removes the key, and a missing key yields defaultValue.
 */
package app.prefs.delegates

import android.content.SharedPreferences

class StringPreference(preferences: SharedPreferences, key: String, defaultValue: String?) :
    NullablePreference<String>(
        preferences, key, defaultValue, "", { k, d -> getString(k, d) }, { k, v -> putString(k, v) }
    )
