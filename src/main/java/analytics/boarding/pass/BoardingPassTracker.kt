/*
 * Logs the boarding pass analytics event names once, guarded by flags kept in a
 * BoardingPassDataHolder. The filter admits any BaseBoardingPassEvent. process routes a shown
 * event to set wasBoardingShown. A named event is logged unless logging already happened. A
 * purchase event logs the free variant only when no purchase was made, the boarding was shown and
 * nothing was logged yet. Logging sends the paid name, adds the free name when there was no
 * purchase, then sets the logged flag, so later events log nothing. Construction first runs a
 * one-time migration from the config.
 */
package analytics.boarding.pass

import analytics.boarding.AnalyticsEvent
import analytics.boarding.pass.data.BoardingPassConfig
import analytics.boarding.pass.data.BoardingPassDataHolder
import app.event.handler.AbstractEventHandler
import app.analytics.logger.EventLogger

open class BoardingPassTracker(
    private val dataHolder: BoardingPassDataHolder,
    private val logger: EventLogger,
    private val settings: BoardingPassConfig?
) : AbstractEventHandler<BaseBoardingPassEvent>() {

    override val filter: (AnalyticsEvent) -> Boolean = { it is BaseBoardingPassEvent }

    private val areEventsLogged
        get() = dataHolder.getEventsLogged()

    private fun onPurchaseEvent(event: PurchaseEvent) {
        onPurchaseState(event.withPurchase)
    }

    private fun onNamedEvent(event: NamedBoardingPassEvent) {
        onNamedEventState(event.withPurchase)
    }

    private fun onShown() {
        markBoardingShown()
    }

    private fun logBoardingEvents(withPurchase: Boolean) {
        val logEvent = { eventName: String ->
            logger.logEventName(eventName)
        }
        logEvent(BoardingPassEvents.getBoardingPass().name)
        if (!withPurchase) {
            logEvent(BoardingPassEvents.getBoardingPassFree().name)
        }
        dataHolder.setEventsLogged(true)
    }

    private fun onPurchaseState(withPurchase: Boolean) {
        val shouldLogEvents = !withPurchase &&
                dataHolder.wasBoardingShown &&
                !areEventsLogged

        if (shouldLogEvents) logBoardingEvents(withPurchase = false)
    }

    private fun onNamedEventState(withPurchase: Boolean) {
        if (!areEventsLogged) {
            logBoardingEvents(withPurchase)
        }
    }

    private fun markBoardingShown() {
        dataHolder.wasBoardingShown = true
    }

    /**
     * Runs only when a config is given and migration has not yet run. It overwrites the shown and
     * logged flags, then marks migration done so it never repeats.
     */
    private fun applySettings() {
        if (settings != null && !dataHolder.getDataMigrated()) {
            dataHolder.wasBoardingShown = settings.isPurchaseEnabled

            dataHolder.setEventsLogged(settings.isFreeBoardingEnabled)
            dataHolder.setDataMigrated(true)
        }
    }

    init {
        applySettings()
    }

    override fun process(event: BaseBoardingPassEvent) {
        when (event) {
            is PurchaseEvent -> onPurchaseEvent(event)

            is BoardingPassShownEvent -> onShown()

            is NamedBoardingPassEvent -> onNamedEvent(event)

            else -> logSkippedEvent(event)
        }
    }
}
