// Stands in for the Flutter embedding's io.flutter.embedding.engine.plugins.PluginRegistry (with the engine's
// activity control surface): holds the engine's plugins, attaches each to the engine and, while an activity
// is attached, to that activity, and hands activity results to the listeners plugins register.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private Binding activityBinding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding pluginBinding) {
        this.pluginBinding = pluginBinding;
    }

    /** Adds and attaches the plugin; a second plugin of the same class is ignored. */
    public void add(FlutterPlugin plugin) {
        if (has(plugin.getClass())) {
            Log.w("FlutterEngineCxnRegstry", "Attempted to register plugin (" + plugin + ") but it was "
                    + "already registered with this FlutterEngine (" + pluginBinding.getFlutterEngine() + ").");
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (plugin instanceof ActivityAware && activityBinding != null) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void add(Set<? extends FlutterPlugin> plugins) {
        for (FlutterPlugin plugin : plugins) add(plugin);
    }

    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    public void remove(Class<? extends FlutterPlugin> pluginClass) {
        FlutterPlugin plugin = plugins.remove(pluginClass);
        if (plugin == null) return;
        if (plugin instanceof ActivityAware && activityBinding != null) {
            ((ActivityAware) plugin).onDetachedFromActivity();
        }
        plugin.onDetachedFromEngine(pluginBinding);
    }

    public void removeAll() {
        for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(plugins.keySet())) remove(pluginClass);
    }

    /** Attaches every ActivityAware plugin (and those added later) to the activity. */
    public void attachToActivity(Activity activity) {
        if (activityBinding != null) detachFromActivity();
        activityBinding = new Binding(activity);
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    /**
     * Always calls onDetachedFromActivity; the embedding calls
     * onDetachedFromActivityForConfigChanges instead when the activity is recreated for a
     * configuration change, then reattaches with onReattachedToActivityForConfigChanges.
     */
    public void detachFromActivity() {
        if (activityBinding == null) return;
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
        }
        activityBinding = null;
    }

    /** Offers the result to each listener until one handles it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityBinding == null) return false;
        boolean handled = false;
        for (ActivityResultListener listener : new ArrayList<>(activityBinding.resultListeners)) {
            handled = listener.onActivityResult(requestCode, resultCode, data) || handled;
        }
        return handled;
    }

    private static final class Binding implements ActivityPluginBinding {
        private final Activity activity;
        private final List<ActivityResultListener> resultListeners = new ArrayList<>();

        Binding(Activity activity) {
            this.activity = activity;
        }

        @Override public Activity getActivity() { return activity; }

        @Override public void addActivityResultListener(ActivityResultListener listener) {
            resultListeners.add(listener);
        }

        @Override public void removeActivityResultListener(ActivityResultListener listener) {
            resultListeners.remove(listener);
        }
    }
}
