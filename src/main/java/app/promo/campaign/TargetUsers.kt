/*
 * Which users a campaign targets, by subscription state.
 */
package app.promo.campaign

enum class TargetUsers {
    WITH_SUBSCRIPTION,
    WITHOUT_SUBSCRIPTION,
    ALL
}
