/*
 * Wraps a C2C conversation's messages in one object so the whole list can be serialized as a
 * single JSON value. Each TimC2CMessageBean is filled through setters. Only uniqueId, msgId, the
 * SDK message and the list itself can be read back in Java; the rest is carried for serialization.
 * Keeping the SDK message on each entry, marked transient, lets Java code act on a message later
 * without putting the SDK object into the JSON.
 */
package com.dalrolor.peoplerecruitment.bean;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * C2C 会话的消息列表，从旧到新
 */
public class TimC2CMessageListBean {
    /**
     * Null until setMessageList is called, so getMessageList can return null on a fresh instance.
     */
    private List<TimC2CMessageBean> messageList;

    public List<TimC2CMessageBean> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<TimC2CMessageBean> messageList) {
        this.messageList = messageList;
    }

    /**
     * 一条消息；TIMMessage 不进 JSON
     */
    public static class TimC2CMessageBean {
        private String type;
        private String text;
        private String customJson;
        private long time;
        /**
         * As serialized JSON keys these come out as isSelf and isRead, the field names, not the
         * setter names.
         */
        private boolean isSelf;
        private boolean isRead;
        private String timMessageCustomStr;
        /**
         * uniqueId and msgId are separate longs, both readable, so code can match an entry by
         * either value.
         */
        private long uniqueId;
        private long msgId;
        /**
         * The status is kept as free text; nothing in this class limits it to a fixed set of
         * values.
         */
        private String messageStatus;
        /**
         * Skipped by Gson because it is transient, and left untouched by serialization.
         */
        private transient TIMMessage timMessage;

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

        public long getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(long uniqueId) {
            this.uniqueId = uniqueId;
        }

        public long getMsgId() {
            return msgId;
        }

        public void setMsgId(long msgId) {
            this.msgId = msgId;
        }

        public void setMessageStatus(String messageStatus) {
            this.messageStatus = messageStatus;
        }

        public TIMMessage getTimMessage() {
            return timMessage;
        }

        public void setTimMessage(TIMMessage timMessage) {
            this.timMessage = timMessage;
        }
    }
}
