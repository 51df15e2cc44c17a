/*
 * Gives read and reset access to a stored purchase-cancel request.
 */
package com.dradario.inapplibrary

interface CancelStorage {

    fun isNeedToCancel(): Boolean

    fun setNeedToCancel(needToCancel: Boolean)

    fun isCancelAll(): Boolean

    fun clear()

    fun getSkuForCancel(): String
}
