// Stands in for the Flutter embedding's io.flutter.plugin.platform.PlatformViewRegistry.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** Returns false when a factory is already registered for the view type. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
