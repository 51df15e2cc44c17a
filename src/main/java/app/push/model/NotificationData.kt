/*
 * One opened notification as reported to analytics. It is Serializable, so Java serialization can
 * write it.
 */
package app.push.model

import java.io.Serializable

data class NotificationData(
        val text: String,
        val picture: String,
        val pushId: String,
        val type: NotificationType,
        val flow: String
) : Serializable {
    /**
     * value is the string sent as the push_open type param.
     */
    enum class NotificationType(val value: String) {
        LOCAL("local"),
        SERVER("server")
    }
}
