package analytics.boarding.pass

/**
 * Boarding page event.
 */
sealed class PageEvent : BaseBoardingPassEvent()
