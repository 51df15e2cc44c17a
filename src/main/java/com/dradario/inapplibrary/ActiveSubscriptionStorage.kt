/*
 * A subscription is saved with its sku and trial length in milliseconds, and read back as the sku
 * and the trial end time.
 */
package com.dradario.inapplibrary

/**
 * The subscription bought last, with the time its trial ends.
 */
interface ActiveSubscriptionStorage {

    fun saveSubscription(sku: String, trialPeriodMillis: Long)

    fun getSku(): String?

    fun getTrialEndTime(): Long

    fun clear()
}
