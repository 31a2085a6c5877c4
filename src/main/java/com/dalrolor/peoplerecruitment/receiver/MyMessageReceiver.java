/*
 * Receives Alibaba Cloud push callbacks and logs each one. A pass-through message becomes a
 * PushMessageBean of type "servicePushMessage". It is sent as JSON to Flutter through
 * PushFlutterPlugins and then appended to the shared PushMessageSaveBean list. An opened
 * notification has its JSON extras parsed for an "appLink" value. The title, summary and link are
 * forwarded to Flutter only when extraMap passes the StringUtils check. The other callbacks only
 * log.
 */
package com.dalrolor.peoplerecruitment.receiver;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.Gson;
import com.dalrolor.peoplerecruitment.bean.PushMessageBean;
import com.dalrolor.peoplerecruitment.bean.PushMessageSaveBean;
import com.dalrolor.peoplerecruitment.uitls.LogUtils;
import com.dalrolor.peoplerecruitment.uitls.StringUtils;

import io.flutter.plugins.PushFlutterPlugins;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageReceiver extends MessageReceiver {

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        showLog("onNotification:","title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        showLog("onMessage:", "messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
        // The link field is left empty because pass-through messages carry no link here.
        PushMessageBean pushMessage = new PushMessageBean("servicePushMessage", cPushMessage.getTitle(), cPushMessage.getContent(), "");
        // Flutter is notified before the message is stored, so a failure in the callback leaves
        // the list unchanged.
        PushFlutterPlugins.getInstance().callbackSuccess(new Gson().toJson(pushMessage));
        // getList never returns null. The add below already changes the shared list, so setList
        // just stores the same reference again.
        List<PushMessageBean> list = PushMessageSaveBean.getInstance().getList();
        list.add(pushMessage);
        PushMessageSaveBean.getInstance().setList(list);
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        showLog("onNotificationOpened:", "title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, which the next line handles. Values are
        // not forced to String, so the next line uses toString on the "appLink" entry.
        Map<String,String> extra = gson.fromJson(extraMap, HashMap.class);
        // extras may be absent or lack the link
        String appLink = extra == null || extra.get("appLink") == null ? "" : extra.get("appLink").toString();
        // The type is "" here, unlike the "servicePushMessage" type used for pass-through
        // messages. For example, extras {"appLink":"a"} give appLink "a", and {"x":1} give "".
        PushMessageBean data = new PushMessageBean("", title, summary, appLink);
        // The bean is always built, but it is sent only when StringUtils.stringIsNull(extraMap) is
        // false.
        if (!StringUtils.stringIsNull(extraMap))
            PushFlutterPlugins.getInstance().callbackSuccess(gson.toJson(data));
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        showLog("onNotificationClickedWithNoAction:", "title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        showLog("onNotificationReceivedInApp:", "title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        showLog("onNotificationRemoved:", "messageId:" + messageId);
    }

    /**
     * Every callback logs through LogUtils.e at error level under a fixed tag, with the callback
     * name prepended to the text.
     */
    private static void showLog(String tag,String text) {
        LogUtils.e("MyMessageReceiver:", tag + text);
    }
}
