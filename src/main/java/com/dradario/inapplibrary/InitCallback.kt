/*
 * Reports the end of an initialization: success, or the Throwable that stopped it.
 */
package com.dradario.inapplibrary

interface InitCallback {

    fun onSuccess()

    fun onError(error: Throwable)
}
