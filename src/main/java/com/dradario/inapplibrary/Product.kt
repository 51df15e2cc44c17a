package com.dradario.inapplibrary

/**
 * A mutable holder. Store refreshes overwrite price, currency, ack, period, order id and token in
 * place.
 */
class Product @Suppress("MemberVisibilityCanBePrivate") constructor(
    private val sku: String,
    private var acknowledged: Boolean = false,
    private var productType: ProductType = ProductType.NON_CONSUMABLE,
    private var orderId: String = "",
    private var purchaseToken: String = "",
    private var priceAmount: Float = 0f,
    private var price: String = "",
    name: String = "",
    private var currency: String = "",
    private var subscriptionPeriodMillis: Long = 0,
    private var legalityState: LegalityState = LegalityState.NOT_DETECTED,
    subscriptionPeriod: String = ""
) {

    fun getCurrency(): String = currency

    fun getLegalityState(): LegalityState = legalityState

    fun getOrderId(): String = orderId

    /**
     * Localized display text, kept separate from the numeric priceAmount.
     */
    fun getLocalizedPrice(): String = price

    fun getPriceAmount(): Float = priceAmount

    fun getProductType(): ProductType = productType

    fun getPurchaseToken(): String = purchaseToken

    fun getSku(): String = sku

    fun getSubscriptionPeriodMillis() = subscriptionPeriodMillis

    fun isAcknowledged(): Boolean = acknowledged

    fun isConsumable(): Boolean = productType == ProductType.CONSUMABLE

    /**
     * Zero or negative means no known period, and Purchaser then logs the subscription event at
     * once.
     */
    fun isSubscriptionPeriodSet() = subscriptionPeriodMillis > 0

    fun setAcknowledged(acknowledged: Boolean) {
        this.acknowledged = acknowledged
    }

    fun setCurrency(currency: String) {
        this.currency = currency
    }

    fun setLegalityState(legalityState: LegalityState) {
        this.legalityState = legalityState
    }

    fun setOrderId(orderId: String) {
        this.orderId = orderId
    }

    fun setLocalizedPrice(localizedPrice: String) {
        this.price = localizedPrice
    }

    fun setPriceAmount(priceAmount: Float) {
        this.priceAmount = priceAmount
    }

    fun setPurchaseToken(purchaseToken: String) {
        this.purchaseToken = purchaseToken
    }

    fun setSubscriptionPeriod(subscriptionPeriod: String) {
        //do nothing
    }

    fun setSubscriptionPeriodMillis(subscriptionPeriodMillis: Long) {
        this.subscriptionPeriodMillis = subscriptionPeriodMillis
    }

    /**
     * The name argument is not stored, so the enum's name stays the constant name, e.g.
     * NON_CONSUMABLE.
     */
    enum class ProductType(name: String) {
        NON_CONSUMABLE("nonConsumable"),
        CONSUMABLE("consumable"),
        SUBSCRIPTION("subscription")
    }

    enum class LegalityState {
        NOT_DETECTED, FAKE, LEGAL
    }

    /**
     * Keeps all other defaults: not acknowledged, empty strings, zero price and period, and
     * NOT_DETECTED.
     */
    constructor(
        sku: String,
        type: ProductType
    ) : this(sku, productType = type)
}
