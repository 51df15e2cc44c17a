/*
 * Wires BoardingPassTracker to BoardingPassPreferences built from the context; with no config
 * given, migration is skipped.
 */
package analytics.boarding.pass

import android.content.Context
import analytics.boarding.pass.data.BoardingPassConfig
import app.analytics.logger.EventLogger

class DefaultBoardingPassTracker(
    context: Context,
    logger: EventLogger,
    config: BoardingPassConfig? = null
) : BoardingPassTracker(
    dataHolder = BoardingPassPreferences(context),
    logger = logger,
    settings = config
)
