/*
 * A read-only view of the current session number, implemented by SessionNumberStore.
 */
package app.session.api

interface SessionNumberProvider {

    fun getSessionNumber(): Int
}
