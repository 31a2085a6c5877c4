/*
 * Stand-in for Alibaba cloud push and its ACCS/Agoo layer (a push server that is not here): a plain
 * stand-in. Push intents reach the app as broadcasts to its MessageReceiver, with these actions:
 * NOTIFICATION_OPENED (title, summary, extraMap), MESSAGE_RECEIVED (messageId, title, content),
 * NOTIFICATION_RECEIVED (title, summary, extraMap), NOTIFICATION_REMOVED (messageId),
 * NOTIFICATION_CLICKED_WITH_NO_ACTION (title, summary, extraMap) and NOTIFICATION_RECEIVED_IN_APP
 * (title, summary, extraMap, openType, openActivity, openUrl); extraMap is a JSON object as text.
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/** 厂商通道打开通知后的过渡页：读出通知的标题、摘要与扩展字段，交给 onSysNoticeOpened */
public abstract class AndroidPopupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"),
                MessageReceiver.toMap(intent.getStringExtra("extraMap")));
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
