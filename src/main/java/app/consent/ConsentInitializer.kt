package app.consent

import android.app.Application
import com.dradario.gdpr.android.controller.b
import com.dradario.gdpr.android.controller.d

/**
 * Holds no state; it only forwards the application and orientation to b.m.p.
 */
object ConsentInitializer {
    fun initialize(app: Application, orientation: d) {
        b.m.p(app, orientation)
    }
}
