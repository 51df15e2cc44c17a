/*
 * A function object that reads an Int key and returns the given default when the key is absent.
 */
package app.session.preferences

import android.content.SharedPreferences

internal object GetIntFunction : (SharedPreferences, String, Int) -> Int {
    override fun invoke(preferences: SharedPreferences, key: String, default: Int): Int {
        return preferences.getInt(key, default)
    }
}
