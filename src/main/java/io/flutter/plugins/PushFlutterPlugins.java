/*
 * Bridges push messages to Flutter over one event channel and one method channel. registerWith
 * wires both channels. When Dart starts listening, the sink is stored and any pushMessage that
 * launched MainActivity is sent right away. Push code elsewhere later calls callbackSuccess with a
 * JSON string, which is posted onto the main thread to the stored sink. When nobody is listening
 * the message is dropped and only logged. getPushMessageList returns the saved list from
 * PushMessageSaveBean wrapped as {"data": [...]}.
 */
package io.flutter.plugins;

import android.os.Handler;

import com.dalrolor.peoplerecruitment.MyApp;
import com.dalrolor.peoplerecruitment.bean.PushMessageSaveBean;
import com.dalrolor.peoplerecruitment.uitls.LogUtils;
import com.google.gson.Gson;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 推送：事件通道把启动时的 pushMessage 和之后每条推送交给 Flutter；方法通道给出保存的推送列表
 */
public class PushFlutterPlugins {
    private static PushFlutterPlugins INSTANCE;
    private final String CHANNEL_EVENT = "io.flutter.plugins/Android/PushEventChannel";//推送事件
    private final String CHANNEL_ACTION = "io.flutter.plugins/Android/PushAction";//方法回调
    /**
     * Created with the instance, so MyApp.onCreate must already have set MyApp's instance before
     * getInstance is first called.
     */
    private Handler mainHandler = new Handler(MyApp.getInstance().getMainLooper());
    /**
     * Non-null only between onListen and onCancel, and shared by every call to callbackSuccess.
     */
    private EventChannel.EventSink eventCallback;

    public static PushFlutterPlugins getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushFlutterPlugins();
        }
        return INSTANCE;
    }

    /**
     * @param pushMessage 从通知打开 MainActivity 时带来的 JSON，没有时为 null
     */
    public void registerWith(BinaryMessenger messenger, final String pushMessage) {
        // A later registerWith replaces this handler with one that captures its own pushMessage.
        new EventChannel(messenger, CHANNEL_EVENT).setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                eventCallback = events;
                // pushMessage is captured by this handler, so it is sent again each time Dart
                // re-listens on the same registration.
                if (pushMessage != null) {
                    callbackSuccess(pushMessage);
                }
            }

            @Override
            public void onCancel(Object arguments) {
                eventCallback = null;
            }
        });

        new MethodChannel(messenger, CHANNEL_ACTION).setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                // Other method names get no reply at all.
                if ("getPushMessageList".equals(call.method)) {
                    // Wraps the JSON array in an object, so a saved list of two items comes out as
                    // {"data":[{…},{…}]}.
                    result.success("{\"data\":" + new Gson().toJson(PushMessageSaveBean.getInstance().getList()) + "}");
                }
            }
        });
    }

    //event通知
    public void callbackSuccess(final String json) {
        // Messages that arrive while Flutter is not listening are not queued.
        if (eventCallback == null) {
            showLog("callbackSuccess:", "null");
            return;
        }
        // Events must be sent on the platform main thread, so callers on other threads are moved
        // there.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                eventCallback.success(json);
            }
        });
    }

    private static void showLog(String text, String content) {
        LogUtils.e("PushFlutterPlugins:", text + content);
    }
}
