package app.promo.enums

/**
 * Passed to DeviceInfoImpl when AppDependenciesImpl is built.
 */
internal enum class DeviceType {
    TABLET, PHONE
}
