/*
 * Stand-in for the Flutter engine's BinaryMessenger (the Flutter engine is the host and is not here).
 * No codec: the messenger keeps, per channel name, the handler that a channel sets on it, so that the
 * Dart side's part (the start example, tests) finds it by name and calls it as Dart would.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** 通道在此登记处理者（MethodCallHandler 或 StreamHandler），同名后者覆盖前者 */
    void setMessageHandler(String channel, Object handler);

    /** Dart 端按通道名找到处理者 */
    Object getMessageHandler(String channel);
}
