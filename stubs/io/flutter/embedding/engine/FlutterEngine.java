// Stands in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine: no Dart VM and no renderer;
// it holds the messenger to the Dart side, the plugins and the platform view factories.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<String, PlatformViewFactory> viewFactories = new ConcurrentHashMap<>();
    private final PlatformViewRegistry platformViewRegistry =
            (viewTypeId, factory) -> viewFactories.putIfAbsent(viewTypeId, factory) == null;
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), this, dartExecutor, platformViewRegistry));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /** The factory registered for the view type, or null. */
    public PlatformViewFactory getPlatformViewFactory(String viewTypeId) {
        return viewFactories.get(viewTypeId);
    }

    /** Detaches every plugin. */
    public void destroy() {
        plugins.detachFromActivity();
        plugins.removeAll();
    }
}
