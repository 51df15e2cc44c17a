/*
 * Binds the Int read and write functions into a Preference delegate for one key.
 */
package app.session.preferences

import android.content.SharedPreferences

internal class IntPreference(
    preferences: SharedPreferences,
    key: String,
    default: Int
) : Preference<Int>(
    preferences, key, default,
    GetIntFunction, PutIntFunction
)
