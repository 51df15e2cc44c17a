// Stands in for the Flutter embedding's io.flutter.embedding.engine.dart.DartExecutor: the engine's messenger.
// There is no Dart VM: the Dart program is whatever is set with setDartProgram (the console plays it).
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DartExecutor implements BinaryMessenger {
    /** The Dart side: it receives every message the app sends to Dart. */
    public interface DartProgram {
        void onMessage(String channel, Object message, BinaryReply reply);
    }

    private static volatile DartProgram program;

    public static void setDartProgram(DartProgram dartProgram) {
        program = dartProgram;
    }

    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        DartProgram dart = program;
        BinaryReply reply = callback != null ? callback : r -> { };
        // Here the null reply is given before send returns; in the embedding replies arrive later,
        // after the Dart side answers.
        if (dart == null) reply.reply(null);
        else dart.onMessage(channel, message, reply);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** A message from the Dart side to the app; with no handler on the channel the reply is null. A reply
     *  may be given once. */
    public void dispatchMessageFromDart(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        AtomicBoolean replied = new AtomicBoolean();
        BinaryReply once = r -> {
            if (replied.getAndSet(true)) throw new IllegalStateException("Reply already submitted");
            reply.reply(r);
        };
        if (handler == null) once.reply(null);
        else handler.onMessage(message, once);
    }
}
