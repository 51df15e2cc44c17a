/*
 * Supplies the purchase and free boarding flags the tracker copies during migration.
 */
package analytics.boarding.pass.data

class BoardingPassConfig {
    val isPurchaseEnabled: Boolean get() = TODO()

    val isFreeBoardingEnabled: Boolean get() = TODO()
}
