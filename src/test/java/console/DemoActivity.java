package console;

import android.app.AlertDialog;
import android.util.Log;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

/** A tiny host to try the console without the app: -Dconsole.application=android.app.Application
 *  -Dconsole.activity=console.DemoActivity; channel "echo" and event channel "echo_events". */
public class DemoActivity extends FlutterFragmentActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new FlutterPlugin() {
            private EventChannel.EventSink sink;

            @Override
            public void onAttachedToEngine(FlutterPluginBinding binding) {
                MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "plugins.studio.example/echo");
                new EventChannel(binding.getBinaryMessenger(), "plugins.studio.example/echo_events")
                        .setStreamHandler(new EventChannel.StreamHandler() {
                            @Override public void onListen(Object arguments, EventChannel.EventSink events) { sink = events; }
                            @Override public void onCancel(Object arguments) { sink = null; }
                        });
                channel.setMethodCallHandler((call, result) -> {
                    Log.i("Echo", call.method + " " + call.arguments);
                    if (call.method.equals("echo")) {
                        if (sink != null) sink.success(call.arguments);
                        channel.invokeMethod("echoed", call.arguments);
                        result.success(call.arguments);
                    } else if (call.method.equals("fail")) {
                        result.error("101", "Missing argument for " + call.argument("name") + "!", null);
                    } else if (call.method.equals("dialog")) {
                        new AlertDialog.Builder(DemoActivity.this).setMessage("Echo")
                                .setPositiveButton("OK", (d, which) -> result.success("OK")).show();
                    } else {
                        result.notImplemented();
                    }
                });
            }

            @Override
            public void onDetachedFromEngine(FlutterPluginBinding binding) {
            }
        });
    }
}
