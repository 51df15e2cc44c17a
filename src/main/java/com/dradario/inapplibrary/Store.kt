/*
 * Declares product lookup and refresh, with no purchase or set-up calls.
 */
package com.dradario.inapplibrary

@Suppress("unused")
interface Store {

    fun findProduct(sku: String): Product?

    fun refreshProducts()
}
