/*
 * Exposes one nullable String SharedPreferences entry under holderName as a ValueAccessor,
 * delegating reads and writes to StringPreference with the given default.
 */
package prefs.holder

import android.content.SharedPreferences
import app.prefs.delegates.StringPreference
import app.state.ValueAccessor

class StringPrefHolder(preferences: SharedPreferences, holderName: String, defaultValue: String?) :
    ValueAccessor<String?> {

    private val storage = StringPreference(preferences, holderName, defaultValue)

    override var value: String? by storage
}
