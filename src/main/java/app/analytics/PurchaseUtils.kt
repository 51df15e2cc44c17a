package app.analytics

/**
 * Null, or anything other than exactly "true", gives false.
 */
internal fun isTrue(string: String?): Boolean {
    return string == true.toString()
}

/**
 * Returns the receiver so calls can chain. Null adds nothing, and existing keys are overwritten.
 */
internal fun <K, V> MutableMap<K, V>.putAllIfNotNull(from: Map<K, V>?) = apply {
    if (from != null) {
        putAll(from)
    }
}
