/*
 * Storage contract for the three flags the boarding pass tracker keeps across runs.
 */
package analytics.boarding.pass.data

interface BoardingPassDataHolder {
    fun setEventsLogged(value: Boolean)

    fun setDataMigrated(value: Boolean)

    fun getEventsLogged(): Boolean

    fun getDataMigrated(): Boolean

    var wasBoardingShown: Boolean
}
