/*
 * Stand-in for Alibaba cloud push and its ACCS/Agoo layer (a push server that is not here): a plain
 * stand-in. Push intents reach the app as broadcasts to its MessageReceiver, with these actions:
 * NOTIFICATION_OPENED (title, summary, extraMap), MESSAGE_RECEIVED (messageId, title, content),
 * NOTIFICATION_RECEIVED (title, summary, extraMap), NOTIFICATION_REMOVED (messageId),
 * NOTIFICATION_CLICKED_WITH_NO_ACTION (title, summary, extraMap) and NOTIFICATION_RECEIVED_IN_APP
 * (title, summary, extraMap, openType, openActivity, openUrl); extraMap is a JSON object as text.
 */
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private final String messageId;
    private final String title;
    private final String content;

    public CPushMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
