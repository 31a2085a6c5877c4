/*
 * Stand-in for the Meizu push SDK (a vendor service that is not here): a plain stand-in. The service
 * answers the app with broadcasts to its MzPushMessageReceiver, one action per callback.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    /** extra pushId */
    public static final String ACTION_REGISTER_STATUS = "com.meizu.cloud.pushsdk.action.REGISTER_STATUS";
    /** extra success ("true"/"false") */
    private static final String ACTION_UNREGISTER_STATUS = "com.meizu.cloud.pushsdk.action.UNREGISTER_STATUS";
    /** extras notificationOn, throughOn */
    private static final String ACTION_PUSH_STATUS = "com.meizu.cloud.pushsdk.action.PUSH_STATUS";
    /** extra tags */
    private static final String ACTION_SUB_TAGS_STATUS = "com.meizu.cloud.pushsdk.action.SUB_TAGS_STATUS";
    /** extra alias */
    private static final String ACTION_SUB_ALIAS_STATUS = "com.meizu.cloud.pushsdk.action.SUB_ALIAS_STATUS";
    /** 透传消息：extras message 与 platformExtra；旧式的只带 content */
    public static final String ACTION_MESSAGE = "com.meizu.cloud.pushsdk.action.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_REGISTER_STATUS.equals(action)) {
            String pushId = intent.getStringExtra("pushId");
            onRegister(context, pushId);
            onRegisterStatus(context, new RegisterStatus(pushId));
        } else if (ACTION_UNREGISTER_STATUS.equals(action)) {
            boolean success = Boolean.parseBoolean(intent.getStringExtra("success"));
            onUnRegister(context, success);
            onUnRegisterStatus(context, new UnRegisterStatus(success));
        } else if (ACTION_PUSH_STATUS.equals(action)) {
            onPushStatus(context, new PushSwitchStatus(Boolean.parseBoolean(intent.getStringExtra("notificationOn")),
                    Boolean.parseBoolean(intent.getStringExtra("throughOn"))));
        } else if (ACTION_SUB_TAGS_STATUS.equals(action)) {
            onSubTagsStatus(context, new SubTagsStatus(intent.getStringExtra("tags")));
        } else if (ACTION_SUB_ALIAS_STATUS.equals(action)) {
            onSubAliasStatus(context, new SubAliasStatus(intent.getStringExtra("alias")));
        } else if (ACTION_MESSAGE.equals(action)) {
            if (intent.hasExtra("message")) {
                onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("platformExtra"));
            } else {
                onMessage(context, intent);
            }
        }
    }

    public abstract void onRegister(Context context, String pushId);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onMessage(Context context, String message, String platformExtra);

    public abstract void onMessage(Context context, Intent intent);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);
}
