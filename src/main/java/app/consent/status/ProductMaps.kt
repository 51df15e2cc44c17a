/*
 * Converts store products to the maps sent over the channel and builds products from maps received
 * from it.
 */
package app.consent.status

import com.dradario.inapplibrary.Product
import com.dradario.inapplibrary.Product.ProductType

private fun Product.purchaseTypeName() = when (productType) {
    ProductType.NON_CONSUMABLE -> "nonConsumable"
    ProductType.CONSUMABLE -> "consumable"
    ProductType.SUBSCRIPTION -> when {
        isSubscriptionPeriodSet -> "renewableWithTrial"
        else -> "renewableWithoutTrial"
    }
}

/**
 * Any unknown string, as well as "nonRenewable", becomes SUBSCRIPTION, so "nonRenewable" comes
 * back from purchaseTypeName as one of the renewable names.
 */
private fun String.parsePurchaseType() = when (this) {
    "nonConsumable" -> ProductType.NON_CONSUMABLE
    "consumable" -> ProductType.CONSUMABLE
    "nonRenewable", "renewableWithoutTrial", "renewableWithTrial" -> ProductType.SUBSCRIPTION
    else -> ProductType.SUBSCRIPTION
}

fun iaProductToProductMap(iaProduct: Product) = mapOf<String, Any?>(
    "id" to iaProduct.sku,
    "productType" to "",
    "purchaseType" to iaProduct.purchaseTypeName(),
    "price" to iaProduct.localizedPrice,
    "priceAmount" to iaProduct.priceAmount,
    "currency" to iaProduct.currency,
    "isBought" to iaProduct.isAcknowledged
)

/**
 * A missing or non-string id or purchaseType makes the casts throw.
 */
fun productFromMap(productMap: Map<String, Any?>) =
    Product(
        productMap["id"] as String,
        (productMap["purchaseType"] as String).parsePurchaseType()
    )
