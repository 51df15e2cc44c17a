/*
 * Lists the four creative kinds stored in CreativeData's type field.
 */
package app.messaging.creative

enum class CreativeType {
    NOTIFICATION_ALERT, SYSTEM_ALERT, IMAGE_BANNER, INAPP_HTML
}
