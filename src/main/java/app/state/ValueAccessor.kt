/*
 * Read-write holder for one stored value, returned by AppStateStore's factories.
 */
package app.state

interface ValueAccessor<ValueT> {
    var value: ValueT
}
