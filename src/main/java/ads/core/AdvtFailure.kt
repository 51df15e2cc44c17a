/*
 * Sealed marker tagging which AdvtError cases count as failures.
 */
package ads.core

sealed interface AdvtFailure
