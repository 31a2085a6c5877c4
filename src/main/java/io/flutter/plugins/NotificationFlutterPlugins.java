/*
 * Exposes a single Flutter method channel for local notifications. It decodes the call's string
 * arguments and forwards them to NotificationUtils. showNotification parses an optional JSON
 * object of string extras. The init and update progress calls require max and progress, passed as
 * numeric strings. The two clear methods take no arguments. Every method that is handled replies
 * "ok" after forwarding. An unknown method is only logged and gets no reply, so the Dart side's
 * call stays pending. The handler is stateless, so registering it again on a new messenger simply
 * attaches a fresh channel.
 */
package io.flutter.plugins;

import com.dalrolor.peoplerecruitment.uitls.LogUtils;
import com.dalrolor.peoplerecruitment.uitls.NotificationUtils;
import com.dalrolor.peoplerecruitment.uitls.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * 本地通知：把 Flutter 的调用交给 NotificationUtils
 */
public class NotificationFlutterPlugins {
    /**
     * Lazily created and shared across the process; registerWith can be called on it for each new
     * messenger.
     */
    private static NotificationFlutterPlugins INSTANCE;
    /**
     * The channel name must match the one the Dart side opens.
     */
    private final String CHANNEL_ACTION = "io.flutter.plugins/Android/NotificationAction";//本地通知

    public static NotificationFlutterPlugins getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NotificationFlutterPlugins();
        }
        return INSTANCE;
    }

    public void registerWith(BinaryMessenger messenger) {
        new MethodChannel(messenger, CHANNEL_ACTION).setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                // Read for every method. The clear methods ignore them, and missing arguments come
                // back as null.
                String title = call.argument("title");
                String content = call.argument("content");
                if ("showNotification".equals(call.method)) {
                    // extraMap 为 JSON 对象字符串，可不传
                    String extraMap = call.argument("extraMap");
                    // A blank or absent extraMap gives a null map. Otherwise Gson decodes it, and
                    // non-string JSON values may not fit Map<String, String>.
                    Map<String, String> map = StringUtils.stringIsNull(extraMap) ? null
                            : new Gson().<Map<String, String>>fromJson(extraMap, new TypeToken<Map<String, String>>() {
                    }.getType());
                    NotificationUtils.showNotification(title, content, map);
                } else if ("initNotificationProgress".equals(call.method) || "updateNotificationProgress".equals(call.method)) {
                    // Both values arrive as strings and are parsed with Integer.parseInt, so "100"
                    // and "35" work, while "35.5" throws NumberFormatException.
                    String max = call.argument("max");
                    String progress = call.argument("progress");
                    if (StringUtils.stringIsNull(max) || StringUtils.stringIsNull(progress)) {
                        result.error("", "max或progress不能为空", "");
                        return;
                    }
                    // init and update share the same checks and arguments, and differ only in
                    // which NotificationUtils method receives them.
                    if ("initNotificationProgress".equals(call.method)) {
                        NotificationUtils.initNotificationProgress(title, content, Integer.parseInt(max), Integer.parseInt(progress), null);
                    } else {
                        NotificationUtils.updateNotificationProgress(title, content, Integer.parseInt(max), Integer.parseInt(progress), null);
                    }
                } else if ("clearNotificationAll".equals(call.method)) {
                    NotificationUtils.clearNotificationAll();
                } else if ("clearNotificationProgress".equals(call.method)) {
                    NotificationUtils.clearNotificationProgress();
                } else {
                    // Returns before result.success, so the Dart side never gets a reply for an
                    // unknown method.
                    showLog("未知方法:", call.method);
                    return;
                }
                // Reached only by the four known methods, which always answer "ok".
                result.success("ok");
            }
        });
    }

    private static void showLog(String text, String content) {
        LogUtils.e("NotificationFlutterPlugins:", text + content);
    }
}
