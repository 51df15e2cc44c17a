/*
 * The two outcomes of a Purchaser's start-up: done, or the Throwable that stopped it.
 */
package com.dradario.inapplibrary

/**
 * Told once a Purchaser has loaded the products and handled any pending cancel request.
 */
interface PurchaserInitListener {

    fun onInitialized()

    fun onInitError(throwable: Throwable)
}
