/*
 * Exposes one Long SharedPreferences entry under holderName as a ValueAccessor, delegating reads
 * and writes to LongPreference.
 */
package prefs.holder

import android.content.SharedPreferences
import app.prefs.delegates.LongPreference
import app.state.ValueAccessor

class LongPrefHolder(preferences: SharedPreferences, holderName: String, defaultValue: Long) :
    ValueAccessor<Long> {

    private val storage = LongPreference(preferences, holderName, defaultValue)

    override var value: Long by storage
}
