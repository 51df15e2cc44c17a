// Stands in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine: no Dart VM and no renderer;
// it holds the messenger to the Dart side, the plugins and the platform views.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        // Registers no plugins here; the embedding's engine registers the generated plugins by
        // default.
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), this, dartExecutor, platformViewsController.getRegistry()));
        platformViewsController.attach(context, dartExecutor);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    /** Detaches every plugin. */
    public void destroy() {
        plugins.detachFromActivity();
        plugins.removeAll();
    }
}
