/*
 * Mutable record of one store product. The sku is fixed, while the price, currency, purchase and
 * subscription fields start empty or zero and are filled in later. The derived checks read
 * productType and subscriptionPeriodMillis on each call.
 */
package com.dradario.inapplibrary

class Product @Suppress("MemberVisibilityCanBePrivate") constructor(
    val sku: String,
    var isAcknowledged: Boolean = false,
    var productType: ProductType = ProductType.NON_CONSUMABLE,
    var orderId: String = "",
    var purchaseToken: String = "",
    var priceAmount: Float = 0f,
    var localizedPrice: String = "",
    name: String = "",
    var currency: String = "",
    var subscriptionPeriodMillis: Long = 0,
    var legalityState: LegalityState = LegalityState.NOT_DETECTED,
    subscriptionPeriod: String = ""
) {

    val isConsumable: Boolean get() = productType == ProductType.CONSUMABLE

    /**
     * A period of zero, which is the default, or any negative value counts as unset.
     */
    val isSubscriptionPeriodSet get() = subscriptionPeriodMillis > 0

    fun setSubscriptionPeriod(subscriptionPeriod: String) {
        //do nothing
    }

    enum class ProductType(name: String) {
        NON_CONSUMABLE("nonConsumable"),
        CONSUMABLE("consumable"),
        SUBSCRIPTION("subscription")
    }

    enum class LegalityState {
        NOT_DETECTED, FAKE, LEGAL
    }

    /**
     * Shorthand that leaves every other field at its default.
     */
    constructor(
        sku: String,
        type: ProductType
    ) : this(sku, productType = type)
}
