/*
 * Exposes one nullable Long SharedPreferences entry under holderName as a ValueAccessor,
 * delegating reads and writes to NullableLongPreference with the given default.
 */
package prefs.holder

import android.content.SharedPreferences
import app.prefs.delegates.NullableLongPreference
import app.state.ValueAccessor

class NullableLongPrefHolder(
    preferences: SharedPreferences,
    holderName: String,
    defaultValue: Long?
) : ValueAccessor<Long?> {

    private val storage = NullableLongPreference(preferences, holderName, defaultValue)

    override var value: Long? by storage
}
