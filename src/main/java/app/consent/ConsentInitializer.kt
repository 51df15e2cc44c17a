package app.consent

import android.app.Application
import com.dradario.gdpr.android.controller.ConsentController
import com.dradario.gdpr.android.controller.ScreenOrientation

/**
 * Holds no state; it only forwards the application and orientation to ConsentController.init.
 */
object ConsentInitializer {
    fun initialize(app: Application, orientation: ScreenOrientation) {
        ConsentController.init(app, orientation)
    }
}
