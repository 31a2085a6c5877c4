/*
 * Holds one message of a chat detail list as flat fields that are filled through setters. Only the
 * message id and the SDK message object have getters, so the other fields are read through
 * serialization.
 */
package com.dalrolor.peoplerecruitment.bean;

import com.tencent.imsdk.TIMMessage;

/**
 * 聊天详情里的一条消息；TIMMessage 不进 JSON
 */
public class ChatDetailMessageBean {
    private String peerId;
    private String type;
    private String text;
    private String customJson;
    private long time;
    /**
     * With Gson's default naming, the JSON keys are the field names isSelf and isRead, not self
     * and read as the setters suggest.
     */
    private boolean isSelf;
    private boolean isRead;
    private String timMessageCustomStr;
    private long timMessageId;
    /**
     * The transient modifier makes Gson skip this field, so the SDK object stays on the Java side
     * only.
     */
    private transient TIMMessage timMessage;

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCustomJson(String customJson) {
        this.customJson = customJson;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setTimMessageCustomStr(String timMessageCustomStr) {
        this.timMessageCustomStr = timMessageCustomStr;
    }

    public long getTimMessageId() {
        return timMessageId;
    }

    public void setTimMessageId(long timMessageId) {
        this.timMessageId = timMessageId;
    }

    public TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }
}
