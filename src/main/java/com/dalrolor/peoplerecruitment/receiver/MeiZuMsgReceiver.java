/*
 * Handles callbacks from the Meizu push SDK. Most callbacks only write a log line. A successful
 * registration hands its pushId to reportToken. That method reports the pushId to an agoo
 * NotifManager under the "MZ_TOKEN" label and then passes it to ThirdPushTokenMgr. Pass-through
 * messages, whether delivered as a string or as an Intent "content" extra, are turned into bytes
 * and given to a freshly initialised AgooFactory with the source "meizu". Each message path
 * catches every Throwable, so a failing message is logged and the callback still returns normally.
 */
package com.dalrolor.peoplerecruitment.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.utl.ALog;

import org.android.agoo.control.AgooFactory;
import org.android.agoo.control.NotifManager;
import org.android.agoo.message.MessageService;

public class MeiZuMsgReceiver extends MzPushMessageReceiver {
    /**
     * Used both for the AmsLogger instance and for the Log.d call in reportToken.
     */
    public static final String TAG = "MPS:MeizuPushReceiver";
    /**
     * Replaced by a new instance on every message, so it holds only the factory from the latest
     * message.
     */
    private AgooFactory agooFactory;
    /**
     * Label sent with the token to reportThirdPushToken.
     */
    private static final String TOKEN = "MZ_TOKEN";
    private static AmsLogger logger = AmsLogger.getLogger(TAG);

    @Override
    public void onRegister(Context context, String pushId) {
        // 调用PushManager.register(context)方法后，会在此回调注册状态
        // 应用在接受返回的 pushId(应用在魅族推送服务中的身份标识)
        logger.i("onRegister pushId:" + pushId);
    }

    @Override
    public void onUnRegister(Context context, boolean success) {
        // 调用PushManager.unRegister(context)方法后，会在此回调反注册状态
        logger.i("onUnRegister result:" + success);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        // 检查通知栏和透传消息开关状态回调
        logger.i("onPushStatus status" + (pushSwitchStatus == null ? "" : pushSwitchStatus.toString()));
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // 调用PushManager.register(context)方法后，通过该方法回调返回状态信息
        if (registerStatus == null || TextUtils.isEmpty(registerStatus.getPushId())) {
            logger.e("onRegisterStatus status:" + (registerStatus == null ? "" : registerStatus.toString()));
            return;
        }
        logger.i("onRegister status:" + registerStatus.toString());

        // Runs only after the checks above, so reportToken receives a non-empty id from this path.
        reportToken(context, registerStatus.getPushId());

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        // 调用PushManager.unRegister(context)方法后, 通过该方法回调
        logger.i("onUnRegisterStatus status:" + (unRegisterStatus == null ? "" : unRegisterStatus.toString()));
    }

    @Override
    public void onMessage(Context context, String msg, String platformExtra) {
        // 接收服务器推送的透传消息
        logger.i("onMessage  msg:" + msg + " platformExtra:" + platformExtra);
        // Catching Throwable also covers a null msg: msg.getBytes() then throws a
        // NullPointerException, which is logged here.
        try {
            ALog.i("MeizuPushReceiver", "onPushMsg", "content", msg);
            // A new factory is created and initialised with the receiver's context and null
            // arguments for every message. The message is then passed as bytes in the platform
            // default charset.
            agooFactory = new AgooFactory();
            //init
            agooFactory.init(context, null, null);
            // msgRecevie
            agooFactory.msgRecevie(msg.getBytes(), "meizu", null);
        } catch (Throwable throwable) {
            logger.e("onPushMsg", throwable);
        }
    }

    /**
     * Intent-based variant. The text is read from the "content" extra instead of a string
     * argument.
     */
    @Override
    public void onMessage(Context context, Intent intent) {
        // 接收服务器推送的透传消息
        logger.i("onMessage intent:" + (intent == null ? "" : intent.toString()));
        // A null intent is only logged and nothing is forwarded.
        if (intent != null) {
            try {
                // If the extra is missing, msg is null and the getBytes call below throws; the
                // catch logs it.
                String msg = intent.getStringExtra("content");
                logger.i("onPushMsg" + "  flyme3.0 content:" + msg);
                agooFactory = new AgooFactory();
                //init
                agooFactory.init(context, null, null);
                // msgRecevie
                agooFactory.msgRecevie(msg.getBytes(), "meizu", null);
            } catch (Throwable throwable) {
                logger.e("onPushMsg", throwable);
            }
        }
    }

    /**
     * Tag subscription results are ignored.
     */
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        // 调用PushManager.subScribeTags(context,tags,msgId)方法后，会在此回调订阅状态
    }

    /**
     * Alias subscription results are ignored.
     */
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        // 调用PushManager.subScribeAlias(context,alias,msgId)方法后，会在此回调订阅状态
    }


    /**
     * Returns silently on an empty token or a null context, so neither the agoo report nor
     * ThirdPushTokenMgr sees that token.
     */
    private static void reportToken(Context context, final String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (context == null) {
            return;
        }
        NotifManager notifManager = new NotifManager();
        // Initialised with the application context rather than the receiver's short-lived context.
        notifManager.init(context.getApplicationContext());
        notifManager.reportThirdPushToken(token, TOKEN);
        // Logged at debug level before the token is passed to ThirdPushTokenMgr, first through
        // setThirdPushToken and then through setPushTokenToTIM.
        Log.d(TAG, "regId: " + token);
        /**
         * 设置第三方推送token
         */
        ThirdPushTokenMgr.getInstance().setThirdPushToken(token);
        /**
         * 上报第三方厂商推送的token到Im
         */
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }

}
