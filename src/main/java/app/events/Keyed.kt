/*
 * Contract for objects that expose an identifying string key.
 */
package app.events

interface Keyed {
    val key: String
}
