package app.util

/**
 * Null becomes the literal "undefined"; an empty string is returned unchanged.
 */
fun orUndefined(value: String?): String {
    return value ?: "undefined"
}
