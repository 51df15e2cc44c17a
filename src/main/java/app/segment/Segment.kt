/*
 * Immutable value holding an id, name and slug, where data-class equality compares all three.
 */
package app.segment

data class Segment(
    val id: String,
    val name: String,
    val slug: String,
)
