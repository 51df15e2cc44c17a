/*
 * Keeps a pending cancel request in private shared preferences as a pending flag, a cancel-all
 * flag and one sku. All writes use apply, so the file is saved asynchronously while later reads
 * already see the new values.
 */
package com.dradario.inapplibrary

import android.content.Context
import android.content.SharedPreferences

class CancelPurchaseStorage(context: Context) : CancelStorage {

    private val prefs: SharedPreferences = context.getSharedPreferences(CANCEL_PURCHASE_PREFS, Context.MODE_PRIVATE)

    override fun isNeedToCancel(): Boolean {
        return prefs.getBoolean(KEY_NEED_TO_CANCEL, false)
    }

    override fun setNeedToCancel(needToCancel: Boolean) {
        prefs.edit().putBoolean(KEY_NEED_TO_CANCEL, needToCancel).apply()
    }

    override fun isCancelAll(): Boolean {
        return prefs.getBoolean(KEY_NEED_TO_CANCEL_ALL, false)
    }

    /**
     * Resets to the same values the getters return for missing keys, so a cleared store reads as
     * no pending request.
     */
    override fun clear() {
        prefs.edit()
            .putBoolean(KEY_NEED_TO_CANCEL, false)
            .putBoolean(KEY_NEED_TO_CANCEL_ALL, false)
            .putString(KEY_SKU_FOR_CANCEL, "")
            .apply()
    }

    override fun getSkuForCancel(): String {
        // getString returns the given non-null default when the key is missing, and the setters
        // here never store null.
        return prefs.getString(KEY_SKU_FOR_CANCEL, "")!!
    }

    /**
     * This setter and setNeedToCancelAll are not on CancelStorage, so callers need this concrete
     * type to write the sku or the cancel-all flag.
     */
    fun setSkuForCancel(sku: String) {
        prefs.edit().putString(KEY_SKU_FOR_CANCEL, sku).apply()
    }

    fun setNeedToCancelAll(needToCancelAll: Boolean) {
        prefs.edit().putBoolean(KEY_NEED_TO_CANCEL_ALL, needToCancelAll).apply()
    }

    companion object {
        private const val KEY_NEED_TO_CANCEL = "NEED_TO_CANCEL"
        private const val KEY_NEED_TO_CANCEL_ALL = "NEED_TO_CANCEL_ALL"
        private const val KEY_SKU_FOR_CANCEL = "SKU_FOR_CANCEL"
        private const val CANCEL_PURCHASE_PREFS = "CANCEL_PURCHASE_PREFS"
    }
}
