/*
 * Device categories, passed optionally to DeviceInfoImpl as an override.
 */
package app.promo.enums

enum class DeviceType {
    TABLET, PHONE
}
