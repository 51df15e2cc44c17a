package app.session.migration

import android.app.Application
import android.content.Context

/**
 * Reads the session event counter kept in the promo preferences.
 */
internal class PromoPreferences(application: Application) {

    private val prefs = application.getSharedPreferences("PROMO_PREFS", Context.MODE_PRIVATE)

    fun getEventCounter(): Int {
        // Returns 0 when the counter was never stored in PROMO_PREFS.
        return prefs.getInt("event_counter_onSession", 0)
    }
}
