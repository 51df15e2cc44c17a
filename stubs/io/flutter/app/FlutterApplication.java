// Stands in for the Flutter embedding's io.flutter.app.FlutterApplication: the app's Application base, with
// nothing of its own here.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
