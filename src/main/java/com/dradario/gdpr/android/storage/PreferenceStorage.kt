package com.dradario.gdpr.android.storage

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.dradario.gdpr.base.DialogType

/**
 * Utility class to work with consent values in shared preferences
 */
internal class PreferenceStorage(context: Context) {

    companion object {
        private const val PREF_NAME = "GdprSettingsHolder"

        /**
         * Code of the stored consent dialog type.
         * Defaults to [DialogType.NONE].
         */
        private const val CONSENT_TYPE_KEY = "CONSENT_TYPE_KEY"

        /**
         * Whether the gdpr dialog was shown.
         */
        private const val WAS_GDPR_DIALOG_SHOWN_KEY = "WAS_GDPR_DIALOG_SHOWN_KEY"

        /**
         * Stored value shows whether user completed consent flow or not
         */
        private const val WAS_CONSENT_FLOW_COMPLETED_KEY = "WAS_CONSENT_FLOW_COMPLETED_KEY"

        /**
         * Whether we must collect data about user for ads personalisation or not.
         * Defaults to true.
         */
        private const val ADVERTISING_COLLECT_DATA_ENABLED_KEY =
            "ADVERTISING_COLLECT_DATA_ENABLED_KEY"

        /**
         * Whether we must collect data about user for analytics or not.
         * Defaults to true.
         */
        private const val ANALYTICS_COLLECT_DATA_ENABLED_KEY =
            "ANALYTICS_COLLECT_DATA_ENABLED_KEY"
    }

    /**
     * A single private preferences file holds every key below, opened once per instance.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * An absent key reads as true, so collection counts as enabled until the user turns it off.
     */
    var isAdvertisingCollectDataEnabled: Boolean
        get() = preferences.getBoolean(ADVERTISING_COLLECT_DATA_ENABLED_KEY, true)
        set(value) {
            preferences.saveBoolean(ADVERTISING_COLLECT_DATA_ENABLED_KEY, value)
        }

    var isAnalyticsCollectDataEnabled: Boolean
        get() = preferences.getBoolean(ANALYTICS_COLLECT_DATA_ENABLED_KEY, true)
        set(value) {
            preferences.saveBoolean(ANALYTICS_COLLECT_DATA_ENABLED_KEY, value)
        }

    /**
     * Reads false until true has been written.
     */
    var isConsentFlowCompleted: Boolean
        get() = preferences.getBoolean(WAS_CONSENT_FLOW_COMPLETED_KEY, false)
        set(value) {
            preferences.saveBoolean(WAS_CONSENT_FLOW_COMPLETED_KEY, value)
        }

    var isGdprDialogShown: Boolean
        get() = preferences.getBoolean(WAS_GDPR_DIALOG_SHOWN_KEY, false)
        set(value) {
            preferences.saveBoolean(WAS_GDPR_DIALOG_SHOWN_KEY, value)
        }

    /**
     * Stores the numeric code, not the enum name, so renaming a DialogType constant keeps stored
     * values readable but changing its code does not. An absent key yields NONE's code, and any
     * unknown stored code also maps back to NONE through fromCode.
     */
    var consentType: DialogType
        get() = DialogType.fromCode(preferences.getInt(CONSENT_TYPE_KEY, DialogType.NONE.code))
        set(type) {
            preferences.saveInt(CONSENT_TYPE_KEY, type.code)
        }


    /**
     * commit() writes synchronously, so a read right after the call sees the new value; the lint
     * check preferring apply() is suppressed.
     */
    @SuppressLint("ApplySharedPref")
    private fun SharedPreferences.saveInt(key: String, value: Int) {
        val prefsEditor = edit()
        prefsEditor.putInt(key, value)
        prefsEditor.commit()
    }

    /**
     * Same synchronous write as saveInt, for boolean flags.
     */
    @SuppressLint("ApplySharedPref")
    private fun SharedPreferences.saveBoolean(key: String, value: Boolean) {
        val prefsEditor = edit()
        prefsEditor.putBoolean(key, value)
        prefsEditor.commit()
    }
}
