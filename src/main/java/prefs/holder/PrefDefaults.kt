/*
 * Null defaults the factory passes for nullable Long and String preferences.
 */
package prefs.holder

val defaultLong: Long? = null

val defaultString: String? = null
