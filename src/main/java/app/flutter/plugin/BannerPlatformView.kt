/*
 * Exposes a single Android View to Flutter as a platform view, each with its own method channel,
 * which answers every call with notImplemented. Each time Flutter asks for the view, it posts a
 * task that walks up to the top ViewParent, reaches that parent's window by reflection and sets
 * the window background to transparent.
 */
package app.flutter.plugin

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.Window
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

class BannerPlatformView(
    private val view: View,
    messenger: BinaryMessenger,
    viewTypeId: String,
    viewId: Int
) : PlatformView, MethodChannel.MethodCallHandler {

    /**
     * The name joins the view type id and the view id, for example
     * "plugins.studio.example/banner_3", so each view instance gets a distinct channel.
     */
    private val methodChannel: MethodChannel =
        MethodChannel(messenger, "${viewTypeId}_$viewId").also {
            it.setMethodCallHandler(this)
        }

    /**
     * A new transparency task is posted on every call; it runs later on the UI thread rather than
     * right away.
     */
    override fun getView(): View =
        view.apply { makeWindowTransparent(this) }

    override fun dispose() {
        // The channel lets go of this view once it is disposed.
        methodChannel.setMethodCallHandler(null)
    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    private fun makeWindowTransparent(view: View) {
        view.post(WindowTransparencyTask(view))
    }

    /**
     * Any failure in the reflective steps, such as a missing method or field, is caught and only
     * logged, leaving the window background as it was.
     */
    private class WindowTransparencyTask(private val view: View) : Runnable {
        override fun run() {
            try {
                // With no parent yet, the task returns without changing anything.
                var parent = view.parent ?: return
                while (parent.parent != null) {
                    parent = parent.parent
                }
                // The top ViewParent must declare getView for this to work; its result is treated
                // as the decor view holding the window.
                val getView = parent.javaClass.getDeclaredMethod("getView")
                val decorView = getView.invoke(parent)
                val windowField = decorView.javaClass.getDeclaredField("mWindow")
                windowField.isAccessible = true
                val window = windowField.get(decorView) as Window
                // The field's accessibility is reset once the Window has been read.
                windowField.isAccessible = false
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } catch (e: Exception) {
                Log.d("BannerView", "makeWindowTransparent failed: $e")
            }
        }
    }
}
