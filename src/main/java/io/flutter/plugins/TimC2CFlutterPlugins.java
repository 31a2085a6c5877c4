/*
 * Connects a Flutter UI to the Tencent IM SDK for one-to-one (C2C) chats, using a method channel
 * for requests and an event channel for pushed text-send results. One shared instance holds the
 * current peer, its SDK conversation and an in-memory message list. openC2CConversation sets the
 * peer, and the friend, blacklist and message calls then act on that peer. History pages from the
 * SDK are reversed, converted into TimC2CMessageBean objects and returned as Gson JSON. Closing a
 * conversation stores its list in a map keyed by peer, so a later open with no unread messages can
 * return that list without a fetch; fields cleared on close are rebuilt lazily by
 * checkConversationData.
 */
package io.flutter.plugins;

import android.os.Handler;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMCheckFriendResult;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendCheckInfo;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.dalrolor.peoplerecruitment.AppData;
import com.dalrolor.peoplerecruitment.MyApp;
import com.dalrolor.peoplerecruitment.bean.TimC2CMessageListBean;
import com.dalrolor.peoplerecruitment.uitls.LogUtils;
import com.dalrolor.peoplerecruitment.uitls.StringUtils;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Kept as one instance so the channel handlers and SDK callbacks share the same peer, conversation
 * and message list across calls.
 */
public class TimC2CFlutterPlugins {
    /**
     * Created on the first getInstance call and never reassigned here, so the per-peer message
     * cache lasts as long as this instance.
     */
    private static TimC2CFlutterPlugins INSTANCE = null;
    /**
     * Page size for both the first history fetch and each older page; replaced by the parsed
     * argument once openC2CConversation's validation passes.
     */
    private int onePageMessageNumber = 30;//一次拉取的云端消息数量，默认30

    /**
     * SDK conversation for peerId; set to null on close or when a different peer is opened, and
     * fetched again from TIMManager by checkConversationData.
     */
    private TIMConversation conversation;//当前会话
    private String peerId;//目标ID
    /**
     * Stored by onListen and never cleared here; text-send outcomes are pushed through it, so they
     * reach Flutter only once a stream listener has subscribed.
     */
    private EventChannel.EventSink eventCallback;//回调，用于实时返回数据
    /**
     * Posts event-sink calls onto the app's main looper; it is null between a close and the next
     * checkConversationData, and during that time sendSuccess and sendFail only log.
     */
    private Handler mainHandler = new Handler(MyApp.getInstance().getMainLooper());//主线程，用于在每次回调中处理数据并返回
    private Gson gson = new Gson();//用于将对象转换为Json字符串
    /**
     * List for the current peer, in the reversed SDK order produced by sortMessage; history
     * fetches, older pages and prepared text messages all write into it. After a reopen it can be
     * the same object stored in allC2CConversationMessageList, so changes to it also change the
     * cached entry.
     */
    private TimC2CMessageListBean conversationMessage;//当前会话的消息列表
    //本地会话消息列表集合，用于记录从云端获取的历史消息，方便下次进入同一会话时做判断处理
    private HashMap<String, TimC2CMessageListBean> allC2CConversationMessageList = new HashMap<>();

    /**
     * Private so that getInstance is the only way to obtain the shared instance.
     */
    private TimC2CFlutterPlugins() {
    }

    /**
     * 单例模式
     */
    public static TimC2CFlutterPlugins getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TimC2CFlutterPlugins();
        }
        return INSTANCE;
    }

    /**
     * Call this with the engine's messenger before Dart uses either channel; the channel names
     * here must match the ones used on the Dart side.
     */
    public void registerWith(BinaryMessenger binaryMessenger) {
        // Event channel used only for asynchronous text-send outcomes, which sendSuccess and
        // sendFail push.
        EventChannel timC2CEventChannel = new EventChannel(binaryMessenger, "io.flutter.plugins/Android/TimC2CEventChannel");
        timC2CEventChannel.setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink callback) {
                        // When AppData.appKilled is -1 the sink is not stored, so no send result
                        // can be pushed to this subscription.
                        if (AppData.appKilled == -1) {
                            return;
                        }
                        eventCallback = callback;
                    }

                    @Override
                    public void onCancel(Object arguments) {
                    }
                }
        );

        // Method channel carrying all requests from Dart, dispatched on call.method below.
        MethodChannel timC2CActionMethodChannel = new MethodChannel(binaryMessenger, "io.flutter.plugins/Android/TimC2CAction");
        timC2CActionMethodChannel.setMethodCallHandler(
                new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                        // When AppData.appKilled is -1 the call returns without answering result,
                        // so the Dart future for that call receives no reply.
                        if (AppData.appKilled == -1) {
                            return;
                        }
                        //打开一个C2C会话时，初始化数据
                        if ("openC2CConversation".equals(call.method)) {
                            String peerId = call.argument("peerId");
                            // The page size arrives as a string and is parsed in
                            // openC2CConversation.
                            String onePageMessageNumber = call.argument("onePageMessageNumber");
                            openC2CConversation(peerId, onePageMessageNumber, result);
                            //关闭一个C2C会话时，缓存会话数据，静置下次打开使用，加速过程
                        } else if ("closeC2CConversation".equals(call.method)) {
                            // Caches the current list under the current peer before clearing it;
                            // getMessage hands back this same object on the next open of this
                            // peer. A close sent before any open stores null under a null key.
                            allC2CConversationMessageList.put(peerId, conversationMessage);
                            peerId = null;
                            // With mainHandler and gson nulled, a text send still in flight can
                            // update its bean, but sendSuccess and sendFail only log; the next
                            // checkConversationData recreates both.
                            mainHandler = null;
                            gson = null;
                            conversationMessage = null;
                            conversation = null;
                            // Close is answered here. The second if-chain has no branch for close
                            // or open, and open answers through getMessage.
                            result.success("ok");
                            //其他时候，校验当前数据是否为空，为空则初始化
                        } else {
                            // Every method other than open and close passes through here, so
                            // fields nulled by a close are rebuilt before the handlers below read
                            // them. A method name that matches no branch also ends here and gets
                            // no answer.
                            checkConversationData();
                        }
                        //添加好友
                        if ("addFriend".equals(call.method)) {
                            addFriend(result);
                        } else if ("isBlackList".equals(call.method)) {
                            isBlackList(result);
                        } else if ("addBlackList".equals(call.method)) {
                            addBlackList(result);
                        } else if ("deleteBlackList".equals(call.method)) {
                            deleteBlackList(result);
                        } else if ("getMessage".equals(call.method)) {
                            getMessage(false, result);
                        } else if ("getMoreMessage".equals(call.method)) {
                            getMoreMessage(result);
                        } else if ("sendMessageText".equals(call.method)) {
                            // Text sends go through sendMessagePrepare, which answers with the
                            // pending bean before the SDK send finishes.
                            sendMessagePrepare("Text", call, result);
                        } else if ("sendMessageCustom".equals(call.method)) {
                            String json = call.argument("json");
                            // Custom messages are sent directly and answered only when the SDK
                            // reports the send outcome; no bean is added to the local list.
                            sendMessageCustom(json, result);
                        } else if ("saveMessageText".equals(call.method)) {
                            String text = call.argument("text");
                            String sender = call.argument("sender");
                            saveMessageText(text, sender, result);
                        } else if ("saveMessageCustom".equals(call.method)) {
                            String json = call.argument("json");
                            String sender = call.argument("sender");
                            saveMessageCustom(json, sender, result);
                        } else if ("setCustomStr".equals(call.method)) {
                            String uniqueId = call.argument("uniqueId");
                            String customStr = call.argument("customStr");
                            setCustomStr(uniqueId, customStr, result);
                        }
                    }
                }
        );
    }

    /**
     * 打开C2C会话，初始化数据
     *
     * @param peerId                 会话目标用户
     * @param onePageMessageNumberStr 一次拉取的消息数量
     * @param result                 Future的拒绝处理
     */
    private void openC2CConversation(String peerId, String onePageMessageNumberStr, MethodChannel.Result result) {
        // Both arguments are required. A page-size string that is not an integer makes
        // Integer.parseInt below throw NumberFormatException.
        if (StringUtils.stringIsNull(peerId) || StringUtils.stringIsNull(onePageMessageNumberStr)) {
            result.error("", "打开C2C会话:peerId或者onePageMessageNumber不能为空", "");
            return;
        }
        //换了会话目标时，不沿用上一个会话及其消息列表
        if (!peerId.equals(this.peerId)) {
            conversation = null;
            conversationMessage = null;
        }
        this.peerId = peerId;
        // Parsed before checkConversationData and getMessage so the first fetch uses the new page
        // size; for example, "20" gives a first page of 20 messages.
        onePageMessageNumber = Integer.parseInt(onePageMessageNumberStr);
        checkConversationData();
        // Passing true lets getMessage reuse a cached list for this peer instead of fetching.
        getMessage(true, result);
    }

    /**
     * 校验当前会话相关数据对象实例是否为空，为空时初始化实例
     */
    private void checkConversationData() {
        // Each field is rebuilt only when it is null, so repeated calls keep existing state. The
        // conversation is looked up with whatever peerId holds at that moment.
        if (conversation == null) {
            conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerId);
        }
        if (mainHandler == null) {
            mainHandler = new Handler(MyApp.getInstance().getMainLooper());
        }
        if (gson == null) {
            gson = new Gson();
        }
        if (conversationMessage == null) {
            // A fresh bean starts with an empty list, so the add calls in sendMessagePrepare and
            // in the fetch callbacks always have a list to write to.
            conversationMessage = new TimC2CMessageListBean();
            List<TimC2CMessageListBean.TimC2CMessageBean> messageList = new ArrayList<>();
            conversationMessage.setMessageList(messageList);
        }
        if (allC2CConversationMessageList == null) {
            allC2CConversationMessageList = new HashMap<>();
        }
    }

    /**
     * 添加好友
     *
     * @param result Future的拒绝处理
     */
    private void addFriend(MethodChannel.Result result) {
        // Every friend and blacklist action targets the peer set by the last open. The call is
        // answered with an error when StringUtils.stringIsNull flags peerId.
        if (StringUtils.stringIsNull(peerId)) {
            result.error("", "添加好友:peerId为空", "");
            return;
        }
        TIMFriendRequest req = new TIMFriendRequest(peerId);
        TIMFriendshipManager.getInstance().addFriend(req, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                showLog("添加好友:onError:", "code:" + code + ":desc:" + desc);
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess(TIMFriendResult friendResult) {
                showLog("添加好友:onSuccess:", "");
                // Answers "ok" without inspecting friendResult, so no per-user outcome inside it
                // reaches Flutter.
                result.success("ok");
            }
        });
    }

    /**
     * 校验好友关系，即是否为好友，目前暂无用途
     */
    private void checkFriends() {
        if (StringUtils.stringIsNull(peerId)) {
            showLog("校验好友关系:peerId为空", "");
            return;
        }
        TIMFriendCheckInfo info = new TIMFriendCheckInfo();
        List<String> users = new ArrayList<>();
        users.add(peerId);
        info.setUsers(users);
        info.setCheckType(2);
        // The outcome is only logged per identifier; this method produces no channel result or
        // event.
        TIMFriendshipManager.getInstance().checkFriends(info, new TIMValueCallBack<List<TIMCheckFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                showLog("校验好友关系:onError:", "code:" + code + ":desc:" + desc);
            }

            @Override
            public void onSuccess(List<TIMCheckFriendResult> results) {
                showLog("校验好友关系:onSuccess:", "");
                for (TIMCheckFriendResult result : results) {
                    showLog("校验好友关系:onSuccess:id:", "" + result.getIdentifier());
                    showLog("校验好友关系:onSuccess:resultType:", "" + result.getResultType());
                }
            }
        });
    }

    /**
     * 是否是黑名单
     *
     * @param result Future的拒绝处理
     */
    private void isBlackList(MethodChannel.Result result) {
        if (StringUtils.stringIsNull(peerId)) {
            result.error("", "是否是黑名单:peerId为空", "");
            return;
        }
        // Fetches the whole blacklist and searches it locally. peerId is read when the callback
        // runs, not when the call was made.
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int code, String desc) {
                showLog("获取黑名单", "onError:code: " + code + ",desc:" + desc);
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                showLog("获取黑名单", "onSuccess");
                // Flutter receives "ok" when the peer is blacklisted and "no" otherwise, including
                // for an empty or null list.
                if (timFriends == null || timFriends.isEmpty()) {
                    result.success("no");
                    return;
                }
                boolean isBlack = false;
                // The loop keeps scanning after a match, and one match is enough. Example: the
                // list [a, peer, b] with peerId "peer" sets isBlack on the second entry and
                // answers "ok".
                for (TIMFriend friend : timFriends) {
                    if (friend.getTimUserProfile().getIdentifier().equals(peerId)) {
                        isBlack = true;
                    }
                }
                if (isBlack) {
                    result.success("ok");
                } else {
                    result.success("no");
                }
            }
        });
    }

    /**
     * 将用户拉入黑名单
     *
     * @param result Future的拒绝处理
     */
    private void addBlackList(MethodChannel.Result result) {
        if (StringUtils.stringIsNull(peerId)) {
            result.error("", "拉入黑名单:peerId为空", "");
            return;
        }
        // The SDK takes a list, so the single peer is wrapped in one. Success is answered "ok"
        // without looking at the per-user results.
        List<String> friends = new ArrayList<>();
        friends.add(peerId);
        TIMFriendshipManager.getInstance().addBlackList(friends, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                showLog("拉入黑名单", "onError:code: " + code + ",desc:" + desc);
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess(List<TIMFriendResult> results) {
                showLog("拉入黑名单", "onSuccess");
                result.success("ok");
            }
        });
    }

    /**
     * 将用户从黑名单删除
     *
     * @param result Future的拒绝处理
     */
    private void deleteBlackList(MethodChannel.Result result) {
        if (StringUtils.stringIsNull(peerId)) {
            result.error("", "从黑名单删除:peerId为空", "");
            return;
        }
        // Works like addBlackList: a one-element list, and "ok" on success whatever the per-user
        // result entries say.
        List<String> friends = new ArrayList<>();
        friends.add(peerId);
        TIMFriendshipManager.getInstance().deleteBlackList(friends, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                showLog("从黑名单删除", "onError:code: " + code + ",desc:" + desc);
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess(List<TIMFriendResult> results) {
                showLog("从黑名单删除", "onSuccess");
                result.success("ok");
            }
        });
    }

    /**
     * 打开会话时，获取最新的历史消息（最新一页）
     *
     * @param isOpenConversation 是否是打开C2C会话时调用的此方法
     * @param result             Future的拒绝处理
     */
    private void getMessage(boolean isOpenConversation, MethodChannel.Result result) {
        //如果是在打开会话时调用的方法，且之前该会话已经获取过最新一页历史消息
        //且当前会话没有未读消息（conversation.getUnreadMessageNum() == 0），
        //则直接返回之前的历史消息，减少网络请求与接口回调
        if (isOpenConversation && allC2CConversationMessageList.get(peerId) != null &&
                conversation.getUnreadMessageNum() == 0) {
            //本地消息列表中存在该历史消息
            conversationMessage = allC2CConversationMessageList.get(peerId);
            // The cached bean becomes the current list itself, so later appends and older pages
            // also modify the cached entry.
            String json = gson.toJson(conversationMessage);
            showLog("从云端获取历史消息:记录已经存在:json", "" + json);
            result.success(json);
            return;
        }

        //不存在历史消息或者有新消息未读，则获取新消息
        // A close or another open before the callback clears or replaces the fields, so the
        // callback keeps the list and Gson of the call time.
        final TimC2CMessageListBean pageMessage = conversationMessage;
        final Gson pageGson = gson;
        // A null anchor requests the newest page of onePageMessageNumber messages. When
        // isOpenConversation is false this fetch always happens, even if a cached list exists.
        conversation.getMessage(onePageMessageNumber, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                showLog("从云端获取历史消息:onError:", "code:" + code + ":desc:" + desc);
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                showLog("从云端获取历史消息:onSuccess:", "size:" + messages.size());
                // An empty page is reported as an error rather than as an empty JSON list, so a
                // peer with no history gives a Dart error on open.
                if (messages.isEmpty()) {
                    result.error("", "从云端获取历史消息:数据为空", "");
                    return;
                }
                //清空原有消息，替换为获取到的
                pageMessage.getMessageList().clear();
                // The list object is cleared and refilled in place rather than replaced, so the
                // cache map entry and any send callback holding this list see the new page.
                // Example: SDK order [a, b, c] is stored as [c, b, a].
                List<TIMMessage> messagesSorted = sortMessage(messages);
                for (TIMMessage timMessage : messagesSorted) {
                    pageMessage.getMessageList().add(analysisMessage(timMessage));
                }
                String json = pageGson.toJson(pageMessage);
                showLog("从云端获取历史消息:json", "" + json);
                //每次重新获取列表时，都要记得将新列表的json返回给flutter
                result.success(json);
            }
        });
    }

    /**
     * 用于加载更多消息，进一步往前滚动即可
     *
     * @param result Future的拒绝处理
     */
    private void getMoreMessage(MethodChannel.Result result) {
        // Older pages need at least one message to anchor on, so an empty or missing list is
        // rejected before any SDK call.
        if (conversationMessage == null || conversationMessage.getMessageList() == null ||
                conversationMessage.getMessageList().isEmpty()) {
            result.error("", "从云端获取更多消息:数据为空", "");
            return;
        }

        // Index 0 is the first entry after sortMessage's reversal, and its TIMMessage is passed as
        // the anchor from which the SDK continues the history.
        TIMMessage timMessage = conversationMessage.getMessageList().get(0).getTimMessage();
        // A close or another open before the callback clears or replaces the fields, so the
        // callback keeps the list and Gson of the call time.
        final TimC2CMessageListBean pageMessage = conversationMessage;
        final Gson pageGson = gson;
        conversation.getMessage(onePageMessageNumber, timMessage, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                showLog("从云端获取更多消息:onError:", "code:" + code + ":desc:" + desc);
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                showLog("从云端获取更多消息:onSuccess:", "size:" + messages.size());
                if (messages.isEmpty()) {
                    result.error("", "从云端获取更多消息:数据为空", "");
                    return;
                }
                List<TIMMessage> messagesSorted = sortMessage(messages);
                TimC2CMessageListBean c2CMessageListBean = new TimC2CMessageListBean();
                c2CMessageListBean.setMessageList(new ArrayList<TimC2CMessageListBean.TimC2CMessageBean>());
                for (TIMMessage timMessage : messagesSorted) {
                    c2CMessageListBean.getMessageList().add(analysisMessage(timMessage));
                }
                // Flutter receives only the new page, not the merged list.
                String json = pageGson.toJson(c2CMessageListBean);
                showLog("从云端获取更多消息:json", "" + json);
                //每次重新获取列表时，都要记得将新列表的json返回给flutter
                result.success(json);
                //将新获取到的消息拼接到当前消息列表头部
                c2CMessageListBean.getMessageList().addAll(pageMessage.getMessageList());
                // The merged order is the new page followed by the previous entries. Copying it
                // back into pageMessage's own list keeps that object shared with the cache.
                // Example: stored [d, e] plus page [b, c] becomes [b, c, d, e].
                pageMessage.getMessageList().clear();
                pageMessage.getMessageList().addAll(c2CMessageListBean.getMessageList());
            }
        });
    }

    /**
     * 将消息列表倒序
     *
     * @param messages 原有消息列表
     * @return 重新排序后的消息列表
     */
    private List<TIMMessage> sortMessage(List<TIMMessage> messages) {
        // Builds a new list and leaves the input untouched; an empty input gives an empty list.
        // Example: [a, b, c] becomes [c, b, a].
        List<TIMMessage> reversedMessages = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            reversedMessages.add(messages.get(i));
        }
        return reversedMessages;
    }

    /**
     * 将TIMMessage解析为TimC2CMessageBean
     *
     * @param message TIMMessage，腾讯IM的消息实体类
     * @return TimC2CMessageBean消息自定义实体类
     */
    private TimC2CMessageListBean.TimC2CMessageBean analysisMessage(TIMMessage message) {
        TimC2CMessageListBean.TimC2CMessageBean timC2CMessageBean = new TimC2CMessageListBean.TimC2CMessageBean();
        // The raw TIMMessage stays on the bean so getMoreMessage can use it as a page anchor and
        // setCustomStr can write to it.
        timC2CMessageBean.setTimMessage(message);
        timC2CMessageBean.setTime(message.timestamp());
        timC2CMessageBean.setSelf(message.isSelf());//是否是自己创建的消息
        timC2CMessageBean.setRead(message.isRead());//是否已阅读
        timC2CMessageBean.setTimMessageCustomStr(message.getCustomStr());//自定义字段
        timC2CMessageBean.setUniqueId(message.getMsgUniqueId());
        // Stored as text so it shares the string field that sendMessagePrepare sets to "Sending"
        // and sendMessageText sets to "SendSucc".
        timC2CMessageBean.setMessageStatus(message.status().toString());
        // Each element overwrites the type set by the previous one. A text element followed by a
        // custom element ends with type "Custom" but keeps both text and customJson. Element kinds
        // other than Text and Custom leave the bean unchanged.
        for (int j = 0; j < message.getElementCount(); j++) {
            //得到消息对应的Element，一条消息可能有多个Element
            TIMElem element = message.getElement(j);
            TIMElemType elementType = element.getType();
            //判断message的类型
            if (elementType == TIMElemType.Custom) {
                //自定义消息
                TIMCustomElem timCustomElem = (TIMCustomElem) element;
                timC2CMessageBean.setType("Custom");
                // Decodes the custom bytes with the platform default charset, the same charset
                // json.getBytes() uses when such messages are built here.
                timC2CMessageBean.setCustomJson(new String(timCustomElem.getData()));
            } else if (elementType == TIMElemType.Text) {
                //文本消息
                TIMTextElem timTextElem = (TIMTextElem) element;
                timC2CMessageBean.setType("Text");
                timC2CMessageBean.setText(timTextElem.getText());
            }
        }
        return timC2CMessageBean;
    }

    /**
     * 发送消息之前，需要把消息构建好准备好
     *
     * @param type 消息类型
     * @param call
     * @param result
     */
    private void sendMessagePrepare(String type, MethodCall call, MethodChannel.Result result) {
        // The dispatcher always passes "Text"; this check guards against an empty type from any
        // other caller.
        if (StringUtils.stringIsNull(type)) {
            result.error("", "发送消息准备:type不能为空", "");
            return;
        }
        TIMMessage message = new TIMMessage();
        TimC2CMessageListBean.TimC2CMessageBean timC2CMessageBean = new TimC2CMessageListBean.TimC2CMessageBean();
        timC2CMessageBean.setType(type);
        //标记为发送中，发送结果回调后再更新状态
        timC2CMessageBean.setMessageStatus("Sending");
        // The SDK's message id string is parsed to a long and stored so the send callback can find
        // this bean again; a non-numeric id would throw NumberFormatException.
        timC2CMessageBean.setMsgId(Long.parseLong(message.getMsgId()));
        timC2CMessageBean.setSelf(true);
        timC2CMessageBean.setRead(true);
        switch (type) {
            case "Text":
                String text = call.argument("text");
                if (StringUtils.stringIsNull(text)) {
                    result.error("", "发送消息准备:文本:text不能为空", "");
                    return;
                }
                TIMTextElem textElem = new TIMTextElem();
                textElem.setText(text);
                // A non-zero return from addElement is treated as failure. The request is answered
                // with an error, and nothing is sent or stored.
                if (message.addElement(textElem) != 0) {
                    result.error("", "发送消息准备:error", "");
                    return;
                }
                timC2CMessageBean.setText(text);
                // The bean is appended before the send starts, so both send callbacks can look it
                // up by msgId in this list.
                conversationMessage.getMessageList().add(timC2CMessageBean);
                String json = gson.toJson(timC2CMessageBean);
                showLog("发送消息准备:文本:json:", "" + json);
                //将待发送消息的json返回给flutter
                result.success(json);
                // Flutter gets the pending bean's JSON first. The final outcome arrives later on
                // the event channel through sendSuccess or sendFail, not through this result.
                sendMessageText(message);
                break;
            case "Custom":

                break;
            default:
                result.error("", "发送消息准备:暂未支持的type类型", "");
                break;
        }
    }

    /**
     * 发送文本消息
     *
     * @param message TIMMessage对象
     */
    private void sendMessageText(TIMMessage message) {
        // The callback works on the list and Gson of the send time: a close before it arrives
        // clears the fields, and the list stays cached under the peer.
        final List<TimC2CMessageListBean.TimC2CMessageBean> messageList = conversationMessage.getMessageList();
        final Gson sendGson = gson;
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                showLog("发送文本消息:onError:", "code:" + code + ":desc:" + desc);
                // The bean is matched by the id of the message that was sent. sendFail pushes that
                // id as the error message on the event channel so Flutter can tell which message
                // failed.
                for (TimC2CMessageListBean.TimC2CMessageBean messageBean : messageList) {
                    if (messageBean.getMsgId() == Long.parseLong(message.getMsgId())) {
                        sendFail(String.valueOf(messageBean.getMsgId()));
                    }
                }
            }

            @Override
            public void onSuccess(TIMMessage message) {
                showLog("发送文本消息:onSuccess:", "");
                for (TimC2CMessageListBean.TimC2CMessageBean messageBean : messageList) {
                    // Here message is the message the SDK returns, which shadows the parameter.
                    // The matching bean takes its status, unique id, time and TIMMessage from it
                    // before its JSON is pushed.
                    if (messageBean.getMsgId() == Long.parseLong(message.getMsgId())) {
                        messageBean.setMessageStatus("SendSucc");
                        messageBean.setUniqueId(message.getMsgUniqueId());
                        messageBean.setTime(message.timestamp());
                        messageBean.setTimMessage(message);
                        String json = sendGson.toJson(messageBean);
                        showLog("发送文本消息:成功:json", "" + json);
                        sendSuccess(json);
                    }
                }
            }
        });
    }

    /**
     * 发送自定义消息
     *
     * @param json   自定义消息格式的json串
     * @param result Future的拒绝处理
     */
    private void sendMessageCustom(String json, MethodChannel.Result result) {
        if (StringUtils.stringIsNull(json)) {
            result.error("", "发送自定义消息:json不能为空", "");
            return;
        }
        TIMMessage message = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        // The JSON text is sent as raw bytes in the platform default charset, the charset
        // analysisMessage decodes with.
        customElem.setData(json.getBytes());
        if (message.addElement(customElem) != 0) {
            result.error("", "发送自定义消息:error", "");
            return;
        }
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                showLog("发送自定义消息:onError:", "code:" + code + ":desc:" + desc);
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess(TIMMessage sentMessage) {
                showLog("发送自定义消息:onSuccess:", "");
                // Unlike text sends, custom sends answer the call only after the SDK reports, and
                // the result carries just "ok".
                result.success("ok");
            }
        });
    }

    /**
     * 在消息列表中添加文本消息
     *
     * @param text
     * @param sender
     * @param result
     */
    private void saveMessageText(String text, String sender, MethodChannel.Result result) {
        if (StringUtils.stringIsNull(text) || StringUtils.stringIsNull(sender)) {
            result.error("", "向本地消息列表中添加一条消息:text或sender不能为空", "");
            return;
        }
        TIMMessage message = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);
        if (message.addElement(textElem) != 0) {
            result.error("", "向本地消息列表中添加一条消息:error", "");
            return;
        }
        // Writes the message into the SDK's local store for this conversation under the given
        // sender and returns a code at once, with 0 treated as success. The in-memory list is not
        // updated here.
        int errCode = conversation.saveMessage(message, sender, true);
        if (errCode == 0) {
            result.success("ok");
        } else {
            result.error("", "向本地消息列表中添加一条消息:错误", "");
        }
    }

    /**
     * 在消息列表中添加自定义消息
     */
    private void saveMessageCustom(String json, String sender, MethodChannel.Result result) {
        if (StringUtils.stringIsNull(json) || StringUtils.stringIsNull(sender)) {
            result.error("", "向本地消息列表中添加一条自定义消息:json或sender不能为空", "");
            return;
        }
        TIMMessage message = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(json.getBytes());
        if (message.addElement(customElem) != 0) {
            result.error("", "向本地消息列表中添加一条自定义消息:error", "");
            return;
        }
        // Same flow as saveMessageText but with a custom element; the in-memory list is left as it
        // is.
        int errCode = conversation.saveMessage(message, sender, true);
        if (errCode == 0) {
            result.success("ok");
        } else {
            result.error("", "向本地消息列表中添加一条自定义消息:错误", "");
        }
    }

    /**
     * 设置消息的自定义字段
     *
     * @param uniqueId
     * @param customStr
     * @param result
     */
    private void setCustomStr(String uniqueId, String customStr, MethodChannel.Result result) {
        // Only messages already in the current in-memory list can be changed. The list check runs
        // before the argument check, so an empty list is reported even when the arguments are
        // missing.
        if (conversationMessage == null || conversationMessage.getMessageList() == null || conversationMessage.getMessageList().isEmpty()) {
            result.error("", "设置消息的自定义字段:数据为空", "");
            return;
        }
        if (StringUtils.stringIsNull(uniqueId) || StringUtils.stringIsNull(customStr)) {
            result.error("", "设置消息的自定义字段:uniqueId或者customStr不能为空", "");
            return;
        }
        boolean isOk = false;
        for (TimC2CMessageListBean.TimC2CMessageBean timC2CMessageBean : conversationMessage.getMessageList()) {
            // Unique ids are compared as strings through String.valueOf, and every matching bean
            // is updated, not just the first. Only the held TIMMessage gets the new value; the
            // bean's timMessageCustomStr copy from analysisMessage keeps its old value.
            if (String.valueOf(timC2CMessageBean.getUniqueId()).equals(uniqueId)) {
                timC2CMessageBean.getTimMessage().setCustomStr(customStr);
                isOk = true;
            }
        }
        if (isOk) {
            result.success("ok");
        } else {
            result.error("", "设置消息的自定义字段:设置失败", "");
        }
    }

    /**
     * 主线程中返回信息
     *
     * @param json
     */
    private void sendSuccess(final String json) {
        // The Flutter event sink is called on the main thread, so the call is posted through
        // mainHandler. When either is null (after a close, or before a listener subscribes) the
        // outcome is only logged.
        if (mainHandler != null && eventCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventCallback.success(json);
                }
            });
        } else {
            showLog("callbackSuccess", "null");
        }
    }

    /**
     * 主线程中返回错误信息
     *
     * @param msgId
     */
    private void sendFail(final String msgId) {
        if (mainHandler != null && eventCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The message id travels in the error-message slot, with an empty code and
                    // empty details.
                    eventCallback.error("", msgId, "");
                }
            });
        } else {
            showLog("callbackError", "null");
        }
    }

    /**
     * Logs at error level under one fixed tag, joining name and msg with no separator.
     */
    private static void showLog(String name, String msg) {
        LogUtils.e("TimC2CFlutterPlugins:", name + msg);
    }

}
