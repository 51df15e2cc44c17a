/*
 * Maps an in-app product for Dart, keeping the raw type and adding a normalized purchaseType.
 */
package app.promo

import app.purchase.inapp.InAppProduct

internal fun InAppProduct.toInAppMap(): Map<String, Any?> {
    return mapOf(
        "product_id" to productId,
        "product_type" to productType,
        "purchaseType" to productType.normalizeType(),
        "promoted" to false
    )
}

/**
 * Only subscription is renamed.
 */
private fun String.normalizeType(): String {
    return when (this) {
        "subscription" -> "renewableWithTrial"
        else -> this
    }
}
