/*
 * Reports the notification permission state and notification opens to an Analyst. On each
 * construction it compares the current system setting with the stored one, logs push_status when
 * needed and stores the new value. logPushOpen maps a NotificationData onto push_open params.
 */
package app.push

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.core.analytics.Analyst
import app.push.model.NotificationData

class PushStatusTracker(context: Context, private val analyst: Analyst) : PushEventLogger {

    init {
        val sp = context.getSharedPreferences("prefs_notifications", Context.MODE_PRIVATE)
        val pushStatus = NotificationManagerCompat.from(context).areNotificationsEnabled()
        // The stored status defaults to false, so on a first run with notifications off the two
        // values match. Only the unchecked flag then triggers the report.
        val checked = sp.getBoolean("push_status_checked", false)
        // Report the push status on first check and whenever it changes
        if (pushStatus != sp.getBoolean("push_status", false) || !checked) {
            logPushStatus(pushStatus)
            sp.edit()
                .putBoolean("push_status_checked", true)
                .putBoolean("push_status", pushStatus)
                .apply()
        }
    }

    private fun logPushStatus(isEnabled: Boolean) {
        // push_on is sent as the string "true" or "false".
        analyst.logEvent("push_status", mapOf("push_on" to isEnabled.toString()))
    }

    override fun logPushOpen(notificationData: NotificationData) {

        // type is sent as the enum's string value, "local" or "server".
        analyst.logEvent("push_open", mutableMapOf(
                "type" to notificationData.type.value,
                "message_id" to notificationData.pushId,
                "picture_id" to notificationData.picture,
                "message_text" to notificationData.text,
                "flow" to notificationData.flow
        ))
    }
}
