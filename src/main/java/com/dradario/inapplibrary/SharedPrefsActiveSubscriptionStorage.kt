/*
 * Saves one active subscription in private shared preferences as its sku and an absolute end time,
 * which Purchaser checks at init. Saving again overwrites both keys.
 */
package com.dradario.inapplibrary

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsActiveSubscriptionStorage(context: Context) : ActiveSubscriptionStorage {

    private val prefs: SharedPreferences = context.getSharedPreferences("activeSubscriptionStorage", Context.MODE_PRIVATE)

    override fun saveSubscription(sku: String, trialPeriodMillis: Long) {
        // The end time is now plus the period, so a save at 1_000 with a 5_000 ms period gives
        // 6_000.
        prefs.edit().putString(KEY_SKU, sku)
                .putLong(KEY_EXPIRES_TIME, System.currentTimeMillis() + trialPeriodMillis)
                .apply()
    }

    override fun getSku(): String? {
        return prefs.getString(KEY_SKU, null)
    }

    override fun getTrialEndTime(): Long {
        return prefs.getLong(KEY_EXPIRES_TIME, 0)
    }

    override fun clear() {
        // Wipes the whole preference file, which this class fills with only these two keys.
        prefs.edit().clear().apply()
    }

    companion object {
        private const val KEY_SKU = "sku"
        private const val KEY_EXPIRES_TIME = "trialEndTime"
    }
}
