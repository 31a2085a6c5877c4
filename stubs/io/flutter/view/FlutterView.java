/*
 * Stand-in for Flutter's FlutterView (the Flutter engine is the host and is not here): a plain view
 * that is the BinaryMessenger, keeping each channel's handler by name.
 */
package io.flutter.view;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public class FlutterView extends View implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();

    public FlutterView(Context context) {
        super(context);
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        // Only stored; Flutter's FlutterView passes handlers to its engine.
        handlers.put(channel, handler);
    }

    @Override
    public Object getMessageHandler(String channel) {
        return handlers.get(channel);
    }
}
