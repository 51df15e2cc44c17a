/*
 * Library exception below LibraryRuntimeException, which makes it unchecked.
 */
package com.dradario.inapplibrary

open class LibraryException(message: String) : LibraryRuntimeException(message)
