// Stands in for the Flutter embedding's io.flutter.plugin.common.EventChannel. The Dart side sends
// MethodCall "listen"/"cancel"; each event goes to it as an envelope: [value], [code, message, details],
// or null at the end of the stream.
package io.flutter.plugin.common;

import android.util.Log;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        final AtomicReference<EventSink> activeSink = new AtomicReference<>();
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                EventSink old = activeSink.getAndSet(null);
                // An exception from onCancel escapes here; the embedding catches and logs it, then
                // still opens the new stream.
                if (old != null) handler.onCancel(null);
                EventSink sink = new EventSink() {
                    private boolean ended;

                    private void send(Object envelope) {
                        if (ended || activeSink.get() != this) return;
                        messenger.send(name, envelope, null);
                    }

                    @Override public void success(Object event) { send(Collections.singletonList(event)); }
                    @Override public void error(String code, String msg, Object details) {
                        send(Arrays.asList(code, msg, details));
                    }
                    @Override public void endOfStream() { send(null); ended = true; }
                };
                activeSink.set(sink);
                try {
                    handler.onListen(call.arguments, sink);
                    reply.reply(Collections.singletonList(null));
                } catch (RuntimeException e) {
                    activeSink.set(null);
                    Log.e("EventChannel#" + name, "Failed to open event stream", e);
                    reply.reply(Arrays.asList("error", e.getMessage(), null));
                }
            } else if ("cancel".equals(call.method)) {
                if (activeSink.getAndSet(null) == null) {
                    reply.reply(Arrays.asList("error", "No active stream to cancel", null));
                    return;
                }
                // An exception from onCancel escapes here; the embedding logs it and replies with
                // an error envelope instead.
                handler.onCancel(call.arguments);
                reply.reply(Collections.singletonList(null));
            } else {
                reply.reply(null);
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
