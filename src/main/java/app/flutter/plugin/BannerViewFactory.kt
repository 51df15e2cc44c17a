/*
 * Builds a BannerPlatformView for each Flutter view id; the creation arguments pass through the
 * standard codec but are not used.
 */
package app.flutter.plugin

import android.content.Context
import android.view.View
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class BannerViewFactory(
    private val view: View,
    private val messenger: BinaryMessenger,
    private val viewTypeId: String
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    /**
     * Every created platform view wraps the same View given to this factory.
     */
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView =
        BannerPlatformView(view, messenger, viewTypeId, viewId)
}
