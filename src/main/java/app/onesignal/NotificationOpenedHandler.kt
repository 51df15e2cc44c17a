/*
 * Turns a OneSignal notification-open callback into a NotificationData record and passes it to the
 * push event logger.
 */
package app.onesignal

import app.push.PushEventLogger
import app.push.model.NotificationData
import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal

open class NotificationOpenedHandler(private val logger: PushEventLogger) : OneSignal.OSNotificationOpenedHandler {

    override fun notificationOpened(result: OSNotificationOpenedResult) {
        val notification: OSNotification = result.notification

        // The text joins title and body with a space. A missing picture or id becomes an empty
        // string, and every open is tagged SERVER with flow "remote_push".
        logger.logPushOpen(NotificationData(
                "${notification.title} ${notification.body}",
                notification.bigPicture ?: "",
                notification.notificationId ?: "",
                NotificationData.NotificationType.SERVER,
                "remote_push"
        ))
    }
}
