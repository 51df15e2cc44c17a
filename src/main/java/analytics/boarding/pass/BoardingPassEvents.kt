/*
 * Holds the paid and free named boarding pass events as shared instances; select picks one by
 * purchase flag, and the tracker reads their names when logging.
 */
package analytics.boarding.pass

internal object BoardingPassEvents {
    private val boardingPassWithPurchase = NamedBoardingPassEvent(
        name = "onboarding_boarding_pass",
        withPurchase = true
    )

    private val boardingPassFree = NamedBoardingPassEvent(
        name = "onboarding_boarding_pass_free",
        withPurchase = false
    )

    fun select(withPurchase: Boolean): BaseBoardingPassEvent = if (withPurchase) boardingPassWithPurchase else boardingPassFree

    fun getBoardingPass() = boardingPassWithPurchase

    fun getBoardingPassFree() = boardingPassFree
}
