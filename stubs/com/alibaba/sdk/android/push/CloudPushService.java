/*
 * Stand-in for Alibaba cloud push and its ACCS/Agoo layer (a push server that is not here): a plain
 * stand-in. Push intents reach the app as broadcasts to its MessageReceiver, with these actions:
 * NOTIFICATION_OPENED (title, summary, extraMap), MESSAGE_RECEIVED (messageId, title, content),
 * NOTIFICATION_RECEIVED (title, summary, extraMap), NOTIFICATION_REMOVED (messageId),
 * NOTIFICATION_CLICKED_WITH_NO_ACTION (title, summary, extraMap) and NOTIFICATION_RECEIVED_IN_APP
 * (title, summary, extraMap, openType, openActivity, openUrl); extraMap is a JSON object as text.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

/** register 答以本机设备 id；没有 init 时失败 */
public class CloudPushService {
    private Context context;
    private String deviceId;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register(Context context, CommonCallback callback) {
        if (this.context == null) {
            callback.onFailed("NOT_INITIALIZED", "push service not initialized");
            return;
        }
        if (deviceId == null) {
            // A new random id each process run; the real service keeps one id per device across
            // launches.
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceId);
    }
}
