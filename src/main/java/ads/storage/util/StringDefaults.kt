/*
 * Replaces a null string with the text undefined and returns any other value unchanged.
 */
package ads.storage.util

internal object StringDefaults {

    @JvmStatic
    fun orUndefined(value: String?): String = value ?: "undefined"
}
