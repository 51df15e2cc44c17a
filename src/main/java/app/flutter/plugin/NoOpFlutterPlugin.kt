/*
 * Plugin whose engine attach and detach callbacks do nothing, registering no channels.
 */
package app.flutter.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin

class NoOpFlutterPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }
}
