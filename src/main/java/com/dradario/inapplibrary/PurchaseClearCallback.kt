/*
 * Reports whether clearing purchases finished or failed, with the error in the failed case.
 */
package com.dradario.inapplibrary

interface PurchaseClearCallback {

    fun onCleared()

    fun onClearError(error: Throwable)
}
