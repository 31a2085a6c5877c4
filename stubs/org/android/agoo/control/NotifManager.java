/*
 * Stand-in for Alibaba cloud push and its ACCS/Agoo layer (a push server that is not here): a plain
 * stand-in, see com.alibaba.sdk.android.push.MessageReceiver for the actions it uses.
 */
package org.android.agoo.control;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** 上报的厂商 token 按类型保存（推送服务那头的记录） */
public class NotifManager {
    private static final Map<String, String> REPORTED = new HashMap<>();
    public void init(Context context) {
    }

    public void reportThirdPushToken(String token, String type) {
        // Kept locally; the SDK sends it to its server.
        REPORTED.put(type, token);
    }

    public static String getReportedToken(String type) {
        return REPORTED.get(type);
    }
}
