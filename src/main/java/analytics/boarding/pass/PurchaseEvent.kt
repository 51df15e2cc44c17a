package analytics.boarding.pass

/**
 * A purchase related event.
 * @param withPurchase The indicator of whether purchase was made.
 */
class PurchaseEvent(
    val withPurchase: Boolean = DEFAULT_NO_PURCHASE_FLAG
) : BaseBoardingPassEvent() {
    private companion object {
        /**
         * A bare PurchaseEvent() counts as no purchase, which can trigger the free boarding
         * events.
         */
        const val DEFAULT_NO_PURCHASE_FLAG = false
    }
}
