// Stands in for the Flutter embedding's io.flutter.plugin.common.MethodChannel. A reply travels as an
// envelope: a one-element list [value] for success, [code, message, details] for an error, null for
// "not implemented".
package io.flutter.plugin.common;

import android.util.Log;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Carries values as list envelopes, not as bytes encoded by a MethodCodec as in Flutter, and has
 * no constructor taking a codec.
 */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** Calls a method on the Dart side; the answer reaches callback. */
    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
            } else {
                List<?> envelope = (List<?>) reply;
                if (envelope.size() == 1) callback.success(envelope.get(0));
                else callback.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
            }
        });
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            Result result = new Result() {
                @Override public void success(Object value) { reply.reply(Collections.singletonList(value)); }
                @Override public void error(String code, String message, Object details) {
                    reply.reply(Arrays.asList(code, message, details));
                }
                @Override public void notImplemented() { reply.reply(null); }
            };
            try {
                handler.onMethodCall((MethodCall) message, result);
            } catch (RuntimeException e) {
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                // Puts the stack trace in details, whereas Flutter sends null details and passes
                // the trace separately.
                result.error("error", e.getMessage(), Log.getStackTraceString(e));
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
