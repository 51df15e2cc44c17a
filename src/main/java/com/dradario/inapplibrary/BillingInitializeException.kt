/*
 * Exception for a failed billing set-up that carries an error code and a message. Equality, the
 * hash and the text form all depend on both values.
 */
package com.dradario.inapplibrary

class BillingInitializeException(
    private val errorCode: Int,
    override val message: String
) : LibraryException("errorCode = $errorCode, message = $message") {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is BillingInitializeException) return false

        if (errorCode != other.errorCode) return false
        if (message != other.message) return false

        return true
    }

    /**
     * Combines the code and the message hash with the usual multiply-by-31 step, so instances that
     * are equal by equals share a hash.
     */
    override fun hashCode(): Int {
        var result = errorCode
        result = 31 * result + message.hashCode()
        return result
    }

    override fun toString(): String {
        return "BillingInitializeException(errorCode=$errorCode, message=$message)"
    }
}
