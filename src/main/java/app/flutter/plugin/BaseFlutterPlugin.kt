/*
 * Base Flutter plugin that owns one method channel named "plugins.studio.example/" plus the
 * channel name, and tracks the engine and activity bindings. Attaching to the engine creates the
 * channel, and detaching clears the handlers of the method channel and of every registered event
 * channel. Subclasses register event channels and platform views only while attached to the
 * engine, and they override onMethodCall. The activity is null between detach and reattach,
 * including across configuration changes.
 */
package app.flutter.plugin

import android.app.Activity
import android.app.Application
import android.view.View
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

abstract class BaseFlutterPlugin(private val channelName: String) : FlutterPlugin,
    ActivityAware, MethodChannel.MethodCallHandler {
    /**
     * Set only while attached to the engine; the register helpers and application depend on it.
     */
    private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null
    private var activityBinding: ActivityPluginBinding? = null

    /**
     * Subclasses can read the channel but cannot replace it; it is null before attach and after
     * detach.
     */
    protected var methodChannel: MethodChannel? = null
        private set

    private val eventChannels = mutableListOf<EventChannel>()

    protected val activity: Activity?
        get() = activityBinding?.activity

    protected val application: Application?
        get() = pluginBinding?.applicationContext as Application?

    protected fun registerEventChannel(channelName: String, streamHandler: EventChannel.StreamHandler) {
        // Before onAttachedToEngine, or after detach, this does nothing and the handler is never
        // registered.
        pluginBinding?.run {
            EventChannel(
                binaryMessenger,
                "plugins.studio.example/$channelName"
            )
                .apply { setStreamHandler(streamHandler) }
                .let { eventChannels.add(it) }
        }
    }

    /**
     * Registers the factory under the prefixed view type, so Dart must use the same full id; does
     * nothing while detached from the engine.
     */
    protected fun registerPlatformView(viewType: String, view: View) {
        pluginBinding?.run {
            val viewTypeId = "plugins.studio.example/$viewType"
            platformViewRegistry.registerViewFactory(
                viewTypeId,
                BannerViewFactory(view, binaryMessenger, viewTypeId)
            )
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.pluginBinding = binding
        methodChannel = MethodChannel(
            binding.binaryMessenger,
            "plugins.studio.example/$channelName"
        ).also { it.setMethodCallHandler(this) }
    }

    override fun onDetachedFromActivity() {
        activityBinding = null
    }

    /**
     * A configuration change is treated as a full detach; onReattachedToActivityForConfigChanges
     * then stores the new binding.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    /**
     * Clearing the handlers stops the channels from calling back into this plugin after the engine
     * is gone.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        pluginBinding = null
        methodChannel?.run {
            setMethodCallHandler(null)
            methodChannel = null
        }
        // The list is emptied so a later attach starts with no stale channels.
        eventChannels
            .takeIf { it.isNotEmpty() }
            ?.let {
                eventChannels.forEach { eventChannel -> eventChannel.setStreamHandler(null) }
                eventChannels.clear()
            }
    }

    /**
     * Default answer for every method; subclasses override this to handle calls.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }
}
