/*
 * Null pointer exception with a fixed message for a missing activity.
 */
package com.dradario.inapplibrary

open class MissingContextException : NullPointerException("Context missed. Activity is null")
