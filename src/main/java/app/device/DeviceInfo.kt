package app.device

import app.promo.enums.DeviceType

/**
 * Locale, hardware and OS details describing the current device.
 */
interface DeviceInfo {

    val language2: String

    val model: String

    val osVersion: String

    val deviceType: DeviceType

    val country2: String
}
