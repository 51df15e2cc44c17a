/*
 * Root of the library's exceptions, built on RuntimeException and therefore unchecked.
 */
package com.dradario.inapplibrary

open class LibraryRuntimeException(message: String) : RuntimeException(message)
