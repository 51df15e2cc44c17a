// Stands in for the Flutter embedding's io.flutter.plugin.common.PluginRegistry (its activity-result listener).
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface ActivityResultListener {
        /** Returns true when the listener handled the result. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
