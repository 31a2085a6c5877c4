/*
 * Stand-in for Flutter's MethodCall (the Flutter engine is the host and is not here): a method name
 * and its arguments, a map of the values Dart passed.
 */
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * Non-map arguments give null here; Flutter reads a JSONObject and throws ClassCastException
     * otherwise.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        return null;
    }
}
