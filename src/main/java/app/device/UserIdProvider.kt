/*
 * Supplies a string identifier for the current user.
 */
package app.device

interface UserIdProvider {

    val userId: String
}
