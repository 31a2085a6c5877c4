/*
 * Receives taps on system push notifications, forwards them to MainActivity, then closes itself.
 * When the notification's extra fields include a non-empty appLink, the title, content and link
 * are packed into a PushMessageBean. That bean is serialized as JSON and attached as the
 * "pushMessage" extra, which MainActivity passes to its push plugin.
 */
package com.dalrolor.peoplerecruitment.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.google.gson.Gson;
import com.dalrolor.peoplerecruitment.bean.PushMessageBean;
import com.dalrolor.peoplerecruitment.uitls.LogUtils;
import com.dalrolor.peoplerecruitment.uitls.StringUtils;

import java.util.Map;

/**
 * 过渡页面
 */
public class PopupPushActivity extends AndroidPopupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 系统消息的通知被用户打开
     *
     * @param title   後台下發的通知標題
     * @param summary 後台下發的通知內容
     * @param extMap  後台下發的通知的擴展字段
     */
    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
        LogUtils.e("PopupPushActivity:" + "OnMiPushSysNoticeOpened, " + "title: ",
                title + ", content: " + summary + ", " + "extMap: " + extMap);
        Intent mainIntent = new Intent(this, MainActivity.class);
        // With a null map or no appLink, MainActivity is still opened, just without the extra.
        if (extMap != null) {
            if (!StringUtils.stringIsNull(extMap.get("appLink"))) {
                PushMessageBean push = new PushMessageBean("notificationClick", title, summary, String.valueOf(extMap.get("appLink")));
                Gson gson = new Gson();
                mainIntent.putExtra("pushMessage", gson.toJson(push));
            }
        }
        startActivity(mainIntent);
        // Finishing keeps this relay screen out of the back stack.
        finish();
    }


}
