/*
 * Stand-in for the Meizu push SDK (a vendor service that is not here): a plain stand-in. The service
 * answers the app with broadcasts to its MzPushMessageReceiver, one action per callback.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/** register 的结果以注册状态广播答给应用 */
public class PushManager {
    private static String pushId;

    public static void register(Context context, String appId, String appKey) {
        if (pushId == null) {
            pushId = "MZ" + UUID.randomUUID().toString().replace("-", "");
        }
        Intent intent = new Intent(MzPushMessageReceiver.ACTION_REGISTER_STATUS);
        intent.setPackage(context.getPackageName());
        // appKey is ignored here, unlike the real SDK.
        intent.putExtra("pushId", appId == null || appId.isEmpty() ? "" : pushId);
        context.sendBroadcast(intent);
    }
}
