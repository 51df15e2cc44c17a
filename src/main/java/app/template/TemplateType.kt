/*
 * Lists the two kinds, promo and notification, that a template's type property takes.
 */
package app.template

enum class TemplateType {
    PROMO,
    NOTIFICATION,
}
