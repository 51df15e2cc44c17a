/*
 * Reads device details from the current resource configuration and Build constants, with an
 * optional device type that replaces screen-size detection. Locale-based values follow the
 * configuration at the moment of each read.
 */
package app.device

import android.content.Context
import app.promo.enums.DeviceType
import java.util.Locale

class DeviceInfoImpl(private val context: Context, private val deviceTypeOverride: DeviceType?) : DeviceInfo {

    val deviceLocale: Locale
        get() = context.resources.configuration.locale

    override val language2: String
        get() = deviceLocale.language

    override val model: String
        get() = android.os.Build.MODEL

    override val osVersion: String
        get() = android.os.Build.VERSION.RELEASE

    /**
     * A non-null override always wins; otherwise detection runs again on every read.
     */
    override val deviceType: DeviceType
        get() = if (deviceTypeOverride != null) deviceTypeOverride else detectDeviceType()

    override val country2: String
        get() = deviceLocale.country

    private fun detectDeviceType(): DeviceType {
        // 600dp smallest width or more counts as a tablet: 600 gives TABLET, 599 gives PHONE.
        val isTablet = context.resources.configuration.smallestScreenWidthDp >= 600
        return if (isTablet) {
            DeviceType.TABLET
        } else {
            DeviceType.PHONE
        }
    }
}
