/*
 * Bundles identifying fields, a template type and an ordered list of creatives into one value.
 */
package app.template

import app.messaging.creative.Creative

data class PromoTemplate(
    val id: String,
    val name: String,
    val slug: String,
    val type: TemplateType,
    val creatives: List<Creative>,
)
