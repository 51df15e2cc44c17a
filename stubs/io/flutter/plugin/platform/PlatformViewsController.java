// Stands in for the Flutter embedding's io.flutter.plugin.platform.PlatformViewsController: keeps the view
// factories and, on the Dart side's "flutter/platform_views" calls ("create" {id, viewType, params},
// "dispose" {id}), creates the platform views into the Flutter view and disposes them.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new ConcurrentHashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private final PlatformViewRegistry registry = (viewTypeId, factory) -> factories.putIfAbsent(viewTypeId, factory) == null;
    private Context context;
    private ViewGroup flutterView;

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public void attach(Context context, BinaryMessenger messenger) {
        this.context = context;
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler((call, result) -> {
            Integer id = call.argument("id");
            if (call.method.equals("create")) {
                PlatformViewFactory factory = factories.get(call.<String>argument("viewType"));
                if (factory == null) {
                    result.error("error", "Trying to create a platform view of unregistered type: "
                            + call.argument("viewType"), null);
                    return;
                }
                PlatformView view = factory.create(context, id, call.argument("params"));
                // A repeated id silently replaces the earlier view here; the embedding rejects
                // creating an id that already exists.
                views.put(id, view);
                if (flutterView != null) flutterView.addView(view.getView());
                result.success(id);
            } else if (call.method.equals("dispose")) {
                PlatformView view = views.remove(id);
                if (view == null) {
                    result.error("error", "Trying to dispose a platform view with unknown id: " + id, null);
                    return;
                }
                View androidView = view.getView();
                if (androidView != null && androidView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) androidView.getParent()).removeView(androidView);
                }
                view.dispose();
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    /** The view platform views are shown in. */
    public void attachToView(ViewGroup flutterView) {
        this.flutterView = flutterView;
    }
}
