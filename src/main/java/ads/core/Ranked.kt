package ads.core

/**
 * Exposes an integer priority for types that can be ranked.
 */
interface Ranked {
    val priority: Int
}
