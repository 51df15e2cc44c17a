package analytics.boarding.pass

/**
 * An indicator of the fact that boarding pass was shown.
 */
object BoardingPassShownEvent : BaseBoardingPassEvent()
