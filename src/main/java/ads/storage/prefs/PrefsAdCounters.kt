/*
 * Stores the AdCounters values in a private SharedPreferences file, with one int key per counter.
 * Each counter is a private property delegated to PrefIntDelegate, so every read goes to the
 * preferences and every write is committed at once. The class keeps no copy of its own. The public
 * getters and setters only forward to these properties.
 */
package ads.storage.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

internal class PrefsAdCounters(context: Context) : AdCounters {

    private val preferences: SharedPreferences = context.getSharedPreferences(
        ADS_PREFERENCES_NAME,
        Context.MODE_PRIVATE
    )

    /**
     * The JvmName renames stop the private property's generated accessors from clashing with the
     * interface's getSessionNumber and setSessionNumber, which have the same JVM signatures. A key
     * that was never written reads as 0.
     */
    @get:JvmName("readSessionNumber") @set:JvmName("putSessionNumber") private var sessionNumber by PrefIntDelegate(preferences, KEY_SESSION_NUMBER, 0)

    @get:JvmName("readInterstitialImpressionsCountInSession") @set:JvmName("putInterstitialImpressionsCountInSession") private var interstitialImpressionsCountInSession by PrefIntDelegate(
        preferences,
        KEY_INTERSTITIAL_IMPRESSIONS_COUNT_IN_SESSION,
        0
    )

    @get:JvmName("readFullScreenAdImpressionsCount") @set:JvmName("putFullScreenAdImpressionsCount") private var fullScreenAdImpressionsCount by PrefIntDelegate(
        preferences,
        KEY_FULL_SCREEN_AD_IMPRESSIONS_COUNT,
        0
    )

    override fun getSessionNumber(): Int = sessionNumber

    override fun setSessionNumber(value: Int) {
        sessionNumber = value
    }

    override fun getInterstitialImpressionsCountInSession(): Int = interstitialImpressionsCountInSession

    override fun setInterstitialImpressionsCountInSession(value: Int) {
        interstitialImpressionsCountInSession = value
    }

    override fun getFullScreenAdImpressionsCount(): Int = fullScreenAdImpressionsCount

    override fun setFullScreenAdImpressionsCount(value: Int) {
        fullScreenAdImpressionsCount = value
    }

    companion object {
        private const val ADS_PREFERENCES_NAME = "com.dradario.android.advt"
        const val KEY_SESSION_NUMBER = "KEY_SESSION_NUMBER"
        const val KEY_INTERSTITIAL_IMPRESSIONS_COUNT_IN_SESSION = "KEY_INTERSTITIAL_IMPRESSIONS_COUNT_IN_SESSION"
        const val KEY_FULL_SCREEN_AD_IMPRESSIONS_COUNT = "KEY_FULL_SCREEN_AD_IMPRESSIONS_COUNT"
    }

    private class PrefIntDelegate(
        private val preferences: SharedPreferences,
        private val key: String,
        private val defaultValue: Int
    ) {

        /**
         * getInt returns defaultValue while the key is absent, so a fresh install reads every
         * counter as 0.
         */
        operator fun getValue(thisRef: Any?, property: KProperty<*>): Int = preferences.getInt(key, defaultValue)

        // Written synchronously with commit()
        @SuppressLint("ApplySharedPref")
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
            // Each set opens its own editor and writes a single key. Called on the main thread, it
            // blocks until the write finishes.
            preferences.edit().putInt(key, value).commit()
        }
    }
}
