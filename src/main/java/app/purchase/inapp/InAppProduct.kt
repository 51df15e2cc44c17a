/*
 * Pairs a product id with its type, and replaces the data class toString with an InApp(...) label.
 */
package app.purchase.inapp

data class InAppProduct(
    val productId: String,
    val productType: String
) {
    override fun toString() = "InApp(productId=$productId, productType=$productType)"
}
