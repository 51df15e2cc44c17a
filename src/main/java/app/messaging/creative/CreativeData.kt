/*
 * Shared descriptor every Creative carries: identifiers, CreativeType and a language string.
 */
package app.messaging.creative

data class CreativeData(
    val id: String,
    val name: String,
    val slug: String,
    val type: CreativeType,
    val language: String
)
