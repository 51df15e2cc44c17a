/*
 * Declares DefaultsHolder, a singleton object with no members.
 */
package app.promo.defaults

object DefaultsHolder {
}
