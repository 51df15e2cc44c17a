/*
 * Reports the outcome of starting the billing connection to its caller.
 */
package com.dradario.inapplibrary

/**
 * Told once the billing connection is set up, or why it could not be.
 */
interface StoreInitListener {

    fun onInitialized()

    fun onInitFailed(error: Throwable)
}
