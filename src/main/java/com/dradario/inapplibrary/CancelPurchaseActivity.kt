/*
 * Activity with no screen that records a cancel request from its launching intent into
 * CancelPurchaseStorage and then closes at once. An sku extra marks that one product for cancel,
 * and a second extra, checked only for presence, marks all purchases. Each branch first wipes
 * earlier state and sets the pending flag, and Purchaser acts on the stored request the next time
 * it initialises.
 */
package com.dradario.inapplibrary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

class CancelPurchaseActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(this.intent)
    }

    /**
     * Handles an intent delivered to an instance that is already running the same way as the first
     * intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        val cancelStorage = CancelPurchaseStorage(this)
        val skuExtraKey = getString(R.string.inapp_library_sku_key)
        val cancelAllExtraKey = getString(R.string.inapp_library_all_sku_key)
        // This is null only when the extra is absent, so an empty string still counts as a
        // request.
        val skuForClearExtraValue = intent.getStringExtra(skuExtraKey)

        if (skuForClearExtraValue != null) {
            clearCancelState(cancelStorage)
            cancelStorage.setSkuForCancel(skuForClearExtraValue)
            showSuccessToast()
        }

        // If both extras are present, this branch runs second, and its clear wipes the stored sku,
        // leaving only the cancel-all request.
        if (intent.hasExtra(cancelAllExtraKey)) {
            clearCancelState(cancelStorage)
            cancelStorage.setNeedToCancelAll(true)
            showSuccessToast()
        }

        finish()
    }

    private fun clearCancelState(cancelStorage: CancelStorage) {
        cancelStorage.clear()
        cancelStorage.setNeedToCancel(true)
    }

    private fun showSuccessToast() {
        Toast.makeText(this, "Well done! Launch the app for finish canceling.", Toast.LENGTH_LONG)
            .show()
    }
}
