// Stands in for the Flutter embedding's io.flutter.plugin.common.StandardMessageCodec. The stand-in's channels
// carry plain Java values, so this codec only names the format a platform view's creation arguments use.
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
