/*
 * Stand-in for the Tencent IM SDK (a server and a native library that cannot be had here): a small
 * working replacement in process, for the one logged-in user. Callbacks come synchronously.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds one message's elements; the package-private stamp call, not a server, sets its sender,
 * time, unique id and sent status.
 */
public class TIMMessage {
    private static final AtomicLong LOCAL_IDS = new AtomicLong(System.currentTimeMillis());
    private static final AtomicLong UNIQUE_IDS = new AtomicLong(6800000000000000000L);

    private final long msgId = LOCAL_IDS.incrementAndGet();
    private final List<TIMElem> elements = new ArrayList<>();
    private long uniqueId;
    private long timestamp;
    private String sender = "";
    private boolean self;
    boolean read;
    private String customStr = "";
    private TIMConversation conversation;
    private TIMMessageStatus status = TIMMessageStatus.Sending;

    /** 0 为成功，null 元素失败 */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    /** 本地消息 id，数字串 */
    public String getMsgId() {
        return String.valueOf(msgId);
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public long timestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public String getCustomStr() {
        return customStr;
    }

    public void setCustomStr(String customStr) {
        this.customStr = customStr;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** 服务端落库：盖上时间、发送者、唯一 id 与已发送状态 */
    void stamp(TIMConversation conversation, String sender, boolean self, boolean read) {
        this.conversation = conversation;
        this.sender = sender;
        this.self = self;
        this.read = read;
        this.timestamp = System.currentTimeMillis() / 1000;
        // Unlike server-issued ids, this counter restarts from the same value in every process, so
        // ids repeat across app runs.
        this.uniqueId = UNIQUE_IDS.incrementAndGet();
        this.status = TIMMessageStatus.SendSucc;
    }
}
