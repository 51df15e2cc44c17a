/*
 * Contract for reporting that a user opened a push notification.
 */
package app.push

import app.push.model.NotificationData

interface PushEventLogger {

    fun logPushOpen(notificationData: NotificationData)

    companion object Holder

}
