/*
 * Exposes one Int SharedPreferences entry, keyed by holderName, as a ValueAccessor whose reads and
 * writes go through the IntPreference delegate with the given default.
 */
package prefs.holder

import android.content.SharedPreferences
import app.prefs.delegates.IntPreference
import app.state.ValueAccessor

class IntPrefHolder(preferences: SharedPreferences, holderName: String, defaultValue: Int) :
    ValueAccessor<Int> {

    private val storage = IntPreference(
        preferences = preferences,
        key = holderName,
        defaultValue = defaultValue
    )

    override var value: Int by storage
}
