/*
 * Wraps an outcome as either Success with a value or Failure with a ResultFailure, letting callers
 * chain steps that stop at the first failure. Failure extends Result<Nothing>, so by covariance it
 * fits any Result type.
 */
package app.flutter.outcome

import app.flutter.error.ErrorCode

sealed class Result<out ResultT> {
    companion object {
        fun success(): Result<Unit> = Success(Unit)
    }

    private fun <A, B, C> compose(first: (A) -> B, second: (B) -> C): (A) -> C =
        { second(first(it)) }

    /**
     * A Failure is returned unchanged and onFlatMap is never called, so a chain stops at the first
     * failure.
     */
    fun <ANOTHER> flatMap(onFlatMap: (ResultT) -> Result<ANOTHER>): Result<ANOTHER> =
        when (this) {
            is Failure -> this
            is Success -> onFlatMap(value)
        }

    /**
     * Runs through flatMap by wrapping the mapped value in Success; for example, Success(2).map {
     * it * 3 } gives Success(6), and a Failure passes through untouched.
     */
    fun <ANOTHER> map(onMapResult: (ResultT) -> ANOTHER): Result<ANOTHER> =
        flatMap(compose(onMapResult) { Success(it) })

    /**
     * Both callbacks return the same instance, so onSuccess and onFailure can be chained.
     */
    inline fun onFailure(onFailure: (ResultFailure) -> Unit): Result<ResultT> =
        takeIf { it is Failure }?.also { onFailure((it as Failure).failure) } ?: this

    inline fun onSuccess(onSuccess: (ResultT) -> Unit): Result<ResultT> {
        if (this is Success<ResultT>) {
            onSuccess(value)
        }
        return this
    }

    class Success<out ResultT>(val value: ResultT) : Result<ResultT>()
    class Failure(val failure: ResultFailure) : Result<Nothing>() {
        constructor(errorCode: ErrorCode, errorMessage: String) : this(
            ResultFailure(errorCode, errorMessage)
        )
    }
}
