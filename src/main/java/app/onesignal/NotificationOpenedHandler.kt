package app.onesignal

import app.push.PushEventLogger
import app.push.model.NotificationData
import com.onesignal.a1
import com.onesignal.g1
import com.onesignal.g2

open class NotificationOpenedHandler(private val logger: PushEventLogger) : g2.c0 {

    override fun a(result: g1) {
        val notification: a1 = result.d()

        // Text joins the two fields with a space; a null picture or id is sent as an empty string.
        logger.logPushOpen(NotificationData(
                "${notification.i()} ${notification.c()}",
                notification.f() ?: "",
                notification.e() ?: "",
                NotificationData.NotificationType.SERVER,
                "remote_push"
        ))
    }
}
