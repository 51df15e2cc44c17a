// Stands in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger: channels between the app
// and the Dart side. Messages are plain Java values (Map, List, String, Number, Boolean, null, MethodCall)
// instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a message to the Dart side on the channel; the reply (if any) comes back through callback. */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets (or with null clears) the handler of the messages the Dart side sends on the channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
