package app.util

/**
 * A null string becomes "undefined". Any other string, including an empty one, is returned
 * unchanged.
 */
fun String?.orUndefined(): String {
    return this ?: "undefined"
}
