/*
 * Gives the Play Billing SKU type string for a product. The when covers every constant, so a new
 * product type fails to compile until it is mapped.
 */
package app.inapp.product

import com.dradario.inapplibrary.Product

/**
 * Both one-time types map to "inapp", and only subscriptions map to "subs".
 */
internal fun Product.ProductType.toSkuType(): String = when (this) {
    Product.ProductType.NON_CONSUMABLE,
    Product.ProductType.CONSUMABLE -> "inapp"
    Product.ProductType.SUBSCRIPTION -> "subs"
}
