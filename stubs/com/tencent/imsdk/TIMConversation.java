/*
 * Stand-in for the Tencent IM SDK (a server and a native library that cannot be had here): a small
 * working replacement in process, for the one logged-in user. Callbacks come synchronously.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** 一个对端一个会话，消息按时间从旧到新保存 */
public class TIMConversation {
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    /** deleteConversation 之后不再列出，直到有新消息 */
    boolean hidden;

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : messages) {
            if (!m.isSelf() && !m.isRead()) {
                n++;
            }
        }
        return n;
    }

    public TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** 取 last 之前（last 为 null 时取最新）的至多 count 条，新的在前 */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        if (!TIMManager.getInstance().checkLogin(cb)) {
            return;
        }
        int end = last == null ? messages.size() : messages.indexOf(last);
        if (end < 0) {
            cb.onError(TIMManager.ERR_INVALID_PARAMETERS, "message not in conversation");
            return;
        }
        List<TIMMessage> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(messages.get(i));
        }
        cb.onSuccess(page);
    }

    /** msg 为 null 时全部标记已读，否则标记到 msg 为止 */
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        if (!TIMManager.getInstance().checkLogin(cb)) {
            return;
        }
        int end = msg == null ? messages.size() - 1 : messages.indexOf(msg);
        for (int i = 0; i <= end; i++) {
            messages.get(i).read = true;
        }
        cb.onSuccess();
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        if (!TIMManager.getInstance().checkLogin(cb)) {
            return;
        }
        if (msg == null || msg.getElementCount() == 0) {
            cb.onError(TIMManager.ERR_INVALID_PARAMETERS, "empty message");
            return;
        }
        // The message is only appended here, as read and as sent by the login user, so nothing
        // reaches the peer, while the real SDK delivers it through the server.
        store(msg, TIMManager.getInstance().getLoginUser(), true);
        cb.onSuccess(msg);
    }

    /** 只写本地：以给定的 sender 保存，成功返回 0 */
    public int saveMessage(TIMMessage msg, String sender, boolean isReaded) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            return TIMManager.ERR_NOT_LOGGED_IN;
        }
        if (msg == null || msg.getElementCount() == 0 || sender == null) {
            return TIMManager.ERR_INVALID_PARAMETERS;
        }
        store(msg, sender, isReaded);
        return 0;
    }

    void store(TIMMessage msg, String sender, boolean read) {
        boolean self = sender.equals(TIMManager.getInstance().getLoginUser());
        msg.stamp(this, sender, self, self || read);
        messages.add(msg);
        hidden = false;
    }
}
