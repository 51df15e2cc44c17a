/*
 * Boarding pass event with a loggable name and purchase flag; equality compares both fields.
 */
package analytics.boarding.pass

internal data class NamedBoardingPassEvent(
    val name: String,
    val withPurchase: Boolean
) : BaseBoardingPassEvent() {

    override fun toString(): String = "BoardingPassEvent(name=$name, withPurchase=$withPurchase)"
}
