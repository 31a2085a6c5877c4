/*
 * Stand-in for Alibaba cloud push and its ACCS/Agoo layer (a push server that is not here): a plain
 * stand-in. Push intents reach the app as broadcasts to its MessageReceiver, with these actions:
 * NOTIFICATION_OPENED (title, summary, extraMap), MESSAGE_RECEIVED (messageId, title, content),
 * NOTIFICATION_RECEIVED (title, summary, extraMap), NOTIFICATION_REMOVED (messageId),
 * NOTIFICATION_CLICKED_WITH_NO_ACTION (title, summary, extraMap) and NOTIFICATION_RECEIVED_IN_APP
 * (title, summary, extraMap, openType, openActivity, openUrl); extraMap is a JSON object as text.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static final CloudPushService SERVICE = new CloudPushService();

    public static void init(Context context) {
        SERVICE.init(context);
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
