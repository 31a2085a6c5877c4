/*
 * Stand-in for the Tencent IM SDK (a server and a native library that cannot be had here): a small
 * working replacement in process, for the one logged-in user. Callbacks come synchronously.
 */
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static TIMManager INSTANCE;

    private int sdkAppId;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private String loginUser;
    /** 每个用户自己的会话，按对端 id */
    private final Map<String, Map<String, TIMConversation>> stores = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private TIMOfflinePushSettings offlinePushSettings;
    private TIMOfflinePushToken offlinePushToken;

    public static TIMManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TIMManager();
        }
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        // The context is ignored and only the app id is kept, so any nonzero id later counts as
        // initialised, while the real SDK needs the context to start itself.
        sdkAppId = config.getSdkAppId();
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (sdkAppId == 0) {
            cb.onError(ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            cb.onError(ERR_INVALID_PARAMETERS, "identifier or userSig is empty");
            return;
        }
        // Any non-empty userSig is accepted without asking a server, while the real SDK has the
        // server check the signature and fails the login when it is invalid or expired.
        loginUser = identifier;
        cb.onSuccess();
        if (userConfig.connectionListener != null) {
            userConfig.connectionListener.onConnected();
        }
    }

    public void logout(TIMCallBack cb) {
        if (!checkLogin(cb)) {
            return;
        }
        loginUser = null;
        cb.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        Map<String, TIMConversation> store = store();
        TIMConversation conversation = store.get(peer);
        if (conversation == null) {
            conversation = new TIMConversation(peer);
            store.put(peer, conversation);
        }
        return conversation;
    }

    /** 有消息且未被删除的会话，最后一条消息新的在前（唯一 id 按落库先后递增） */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation conversation : store().values()) {
            if (!conversation.messages.isEmpty() && !conversation.hidden) {
                list.add(conversation);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getLastMsg().getMsgUniqueId(), a.getLastMsg().getMsgUniqueId()));
        return list;
    }

    /** 会话不再列出，消息保留 */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        TIMConversation conversation = store().get(peer);
        if (conversation == null || conversation.messages.isEmpty() || conversation.hidden) {
            return false;
        }
        conversation.hidden = true;
        return true;
    }

    /** 删掉本地消息；会话对象仍是这个对端的，新消息来了再列出 */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        TIMConversation conversation = store().get(peer);
        if (conversation == null || conversation.messages.isEmpty()) {
            return false;
        }
        conversation.messages.clear();
        return true;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public TIMOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        if (!checkLogin(cb)) {
            return;
        }
        // The token is only held here for getOfflinePushToken, while the real SDK uploads it to
        // the IM server so that offline pushes can reach this device.
        offlinePushToken = token;
        cb.onSuccess();
    }

    public TIMOfflinePushToken getOfflinePushToken() {
        return offlinePushToken;
    }

    /**
     * 对端（服务器那头）给登录用户发来一条消息：存为未读，交给消息监听器（返回 true 即止）和会话刷新监听器。
     * 无人登录、或对端在登录用户的黑名单里（服务器不投递）时返回 null。
     */
    public TIMMessage receiveMessage(String peer, TIMElem elem) {
        if (loginUser == null || TIMFriendshipManager.getInstance().isBlocked(peer)) {
            return null;
        }
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        TIMConversation conversation = getConversation(TIMConversationType.C2C, peer);
        conversation.store(msg, peer, false);
        List<TIMMessage> msgs = Collections.singletonList(msg);
        for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
            if (listener.onNewMessages(msgs)) {
                break;
            }
        }
        if (userConfig.refreshListener != null) {
            userConfig.refreshListener.onRefreshConversation(Collections.singletonList(conversation));
        }
        return msg;
    }

    private Map<String, TIMConversation> store() {
        String key = loginUser == null ? "" : loginUser;
        Map<String, TIMConversation> store = stores.get(key);
        if (store == null) {
            store = new LinkedHashMap<>();
            stores.put(key, store);
        }
        return store;
    }

    boolean checkLogin(TIMCallBack cb) {
        if (loginUser == null) {
            cb.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return false;
        }
        return true;
    }

    boolean checkLogin(TIMValueCallBack<?> cb) {
        if (loginUser == null) {
            cb.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return false;
        }
        return true;
    }
}
