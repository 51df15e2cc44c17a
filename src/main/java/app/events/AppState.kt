/*
 * Enumerates the two app visibility states: foreground and background.
 */
package app.events

enum class AppState {
    FOREGROUND,
    BACKGROUND
}
