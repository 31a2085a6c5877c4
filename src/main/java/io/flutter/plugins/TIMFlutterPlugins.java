/*
 * Connects a Flutter app to the IM SDK through two channels. registerWith sets up a method channel
 * whose handler sends each named call to a method here, and that method replies once through
 * MethodChannel.Result. It also sets up an event channel whose sink gets pushed notices: new
 * messages, connection changes, conversation refreshes and login-state problems. The single
 * instance keeps state between calls: the conversation picked by openSingleConversation, that
 * conversation's loaded messages in chatMessageList, and the event sink. Calls must come in order:
 * initTim before loginTim, and openSingleConversation before the paging, send and save calls that
 * use the current conversation.
 */
package io.flutter.plugins;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMCheckFriendResult;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendCheckInfo;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.dalrolor.peoplerecruitment.AppData;
import com.dalrolor.peoplerecruitment.MyApp;
import com.dalrolor.peoplerecruitment.bean.ChatDetailMessageBean;
import com.dalrolor.peoplerecruitment.bean.ChatListBean;
import com.dalrolor.peoplerecruitment.bean.TimCustomMessageBean;
import com.dalrolor.peoplerecruitment.receiver.ThirdPushTokenMgr;
import com.dalrolor.peoplerecruitment.uitls.LogUtils;
import com.dalrolor.peoplerecruitment.uitls.StringUtils;
import com.dalrolor.peoplerecruitment.uitls.SystemUtils;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The private constructor and getInstance keep one instance. The channel handlers and native
 * callers of sendMessageCustom(peerId, ...) therefore share the same conversation, chatMessageList
 * and event sink.
 */
public class TIMFlutterPlugins {

    /**
     * Created by getInstance on its first call. Every later call returns this same object.
     */
    private static TIMFlutterPlugins INSTANCE = null;

    private TIMFlutterPlugins() {
        // Starts as an empty list so that getMoreMessage and setCustomStr can test isEmpty before
        // any page has been loaded.
        chatMessageList = new ArrayList<>();
    }

    /**
     * Lazily builds the instance. The field initializer for mainHandler runs at that moment, so
     * MyApp.getInstance() must already return a live application.
     */
    public static TIMFlutterPlugins getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TIMFlutterPlugins();
        }
        return INSTANCE;
    }


    /**
     * The Dart side must use this exact name on its EventChannel, or the stream never connects and
     * callbackSuccess/callbackError only log "null".
     */
    private final String CHANNEL_EVENT = "io.flutter.plugins/Android/TIMEventChannel";//事件通知
    /**
     * The Dart side must use this exact name on its MethodChannel. Every method name handled in
     * onMethodCall is looked up on this channel.
     */
    private final String CHANNEL_ACTION = "io.flutter.plugins/Android/TIMAction";//方法回调

    /**
     * Bound to the application's main looper so callbackSuccess and callbackError can post sink
     * calls onto the main thread from SDK callback threads.
     */
    private Handler mainHandler = new Handler(MyApp.getInstance().getMainLooper());

    /**
     * 注册插件
     *
     * @param binaryMessenger
     */
    public void registerWith(BinaryMessenger binaryMessenger) {

        //通过 CHANNEL_EVENT 保存 eventCallback，得以在native异步回调flutter
        EventChannel eventChannel = new EventChannel(binaryMessenger, CHANNEL_EVENT);
        // onListen and onCancel are called by Flutter when the Dart side subscribes to or cancels
        // the event stream. Until onListen runs, eventCallback stays null and every event is only
        // logged.
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                // When AppData.appKilled is -1 the sink is not stored and no listener is added, so
                // no events reach Flutter for this subscription.
                if (AppData.appKilled == -1) {
                    return;
                }
                // Later subscriptions replace the earlier sink, so events always go to the most
                // recent listener.
                eventCallback = events;

                // A new listener is added on each onListen. Each one returns true, which ends the
                // listener chain, so a new message is still reported once.
                setMessageListener();
            }


            // Reports the cancellation through the error side of the still-stored sink. When
            // arguments is null, the message is "onCancel".
            @Override
            public void onCancel(Object arguments) {
                //事件取消时的回调，参考onListen
                callbackError("", arguments == null ? "onCancel" : arguments.toString());
            }
        });


        //flutter 端通过 Method Channel 调用
        MethodChannel methodChannel = new MethodChannel(binaryMessenger, CHANNEL_ACTION);
        // Dispatches on call.method with a chain of string comparisons. A name that is not listed
        // gets notImplemented. Arguments are read as strings, and numeric ones are parsed here
        // before the call.
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {//flutter 端调用
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                // In this state the handler returns without calling success, error or
                // notImplemented on result, so the Dart future for the call is left without a
                // reply.
                if (AppData.appKilled == -1) {
                    return;
                }
                if ("initTim".equals(call.method)) {
                    String timAppId = call.argument("timAppId");
                    // initTim has no Result parameter, so the method call itself never gets a
                    // reply. Its only failure report is an error event on the stream.
                    initTim(timAppId);
                } else if ("loginTim".equals(call.method)) {
                    String userId = call.argument("userId");
                    String userSig = call.argument("userSig");

                    // loginTim replies asynchronously from the SDK login callback, passing the SDK
                    // error code as a string on failure.
                    loginTim(userId, userSig, result);
                } else if ("logout".equals(call.method)) {
                    logout(result);
                } else if ("checkTimUserLogin".equals(call.method)) {
                    String userId = call.argument("userId");

                    checkTimUserLogin(userId, result);
                } else if ("updateUserProfile".equals(call.method)) {
                    String nickName = call.argument("nickName");
                    String userHeader = call.argument("userHeader");
                    String level = call.argument("level");
                    String sex = call.argument("sex");

                    // A missing level becomes 0, and "3" becomes 3. A non-numeric string makes
                    // Integer.parseInt throw NumberFormatException before updateUserProfile runs.
                    updateUserProfile(nickName, userHeader, level == null ? 0 : Integer.parseInt(level), sex, result);
                } else if ("getTotalUnReadCount".equals(call.method)) {
                    getTotalUnReadCount(result);
                } else if ("getChatList".equals(call.method)) {
                    getChatList(result);
                } else if ("openSingleConversation".equals(call.method)) {
                    String peerId = call.argument("peerId");
                    String onePageMessageNumber = call.argument("onePageMessageNumber");//int
                    if (StringUtils.stringIsNull(peerId) || StringUtils.stringIsNull(onePageMessageNumber)) {
                        result.error("", "peerId或者onePageMessageNumber不能为空", "");
                        return;
                    }
                    // Replaces the shared current conversation. getMessage, getMoreMessage,
                    // sendMessageText, saveMessageText, saveMessageCustom and sendMessageCustom
                    // all act on this field until the next openSingleConversation.
                    conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerId);

                    // The page size arrives as a string, so "20" loads the 20 most recent
                    // messages. The load also replaces chatMessageList with this conversation's
                    // messages.
                    getMessage(conversation, Integer.parseInt(onePageMessageNumber), result);
                } else if ("getMessage".equals(call.method)) {
                    String onePageMessageNumber = call.argument("onePageMessageNumber");
                    if (StringUtils.stringIsNull(onePageMessageNumber)) {
                        result.error("", "onePageMessageNumber不能为空", "");
                        return;
                    }

                    // Reloads the newest page of the stored conversation and replaces
                    // chatMessageList. It relies on openSingleConversation having set the
                    // conversation first.
                    getMessage(conversation, Integer.parseInt(onePageMessageNumber), result);
                } else if ("getMoreMessage".equals(call.method)) {
                    String onePageMessageNumber = call.argument("onePageMessageNumber");
                    if (StringUtils.stringIsNull(onePageMessageNumber)) {
                        result.error("", "onePageMessageNumber不能为空", "");
                        return;
                    }
                    // Loads the page before the oldest message held in chatMessageList and puts it
                    // in front of the list.
                    getMoreMessage(conversation, Integer.parseInt(onePageMessageNumber), result);
                } else if ("setReadMessage".equals(call.method)) {
                    String peerId = call.argument("peerId");
                    setReadMessage(peerId, result);
                } else if ("cleanAllUnReadMessage".equals(call.method)) {
                    cleanAllUnReadMessage(result);
                } else if ("setCustomStr".equals(call.method)) {
                    String uniqueId = call.argument("uniqueId");
                    String customStr = call.argument("customStr");
                    showLog("setCustomStr:uniqueId:", "" + uniqueId);
                    showLog("setCustomStr:customStr:", "" + customStr);

                    if (StringUtils.stringIsNull(uniqueId) || StringUtils.stringIsNull(customStr)) {
                        result.error("", "uniqueId或者customStr不能为空", "");
                        return;
                    }

                    // The id is sent as a decimal string and parsed to long so it can be compared
                    // with each bean's getTimMessageId.
                    setCustomStr(Long.parseLong(uniqueId), customStr, result);
                } else if ("sendMessageText".equals(call.method)) {
                    String text = call.argument("text");
                    if (StringUtils.stringIsNull(text)) {
                        result.error("", "text不能为空", "");
                        return;
                    }

                    // Sends to the stored current conversation, not to a peer named in the call.
                    sendMessageText(conversation, text, result);
                } else if ("saveMessageText".equals(call.method)) {
                    String text = call.argument("text");
                    String sender = call.argument("sender");
                    if (StringUtils.stringIsNull(text) || StringUtils.stringIsNull(sender)) {
                        result.error("", "text或sender不能为空", "");
                        return;
                    }

                    // The sender argument is passed to the SDK's saveMessage, so the message is
                    // stored locally as coming from that user rather than being sent.
                    saveMessageText(conversation, text, sender, result);
                } else if ("saveMessageCustom".equals(call.method)) {
                    String json = call.argument("json");
                    String sender = call.argument("sender");

                    if (StringUtils.stringIsNull(json) || StringUtils.stringIsNull(sender)) {
                        result.error("", "json或sender不能为空", "");
                        return;
                    }

                    // Same local-save path as saveMessageText, but the json string is stored as
                    // custom element data.
                    saveMessageCustom(conversation, json, sender, result);
                } else if ("sendMessageCustom".equals(call.method)) {
                    String json = call.argument("json");
                    if (StringUtils.stringIsNull(json)) {
                        result.error("", "json不能为空", "");
                        return;
                    }

                    // Resolves to the overload that takes a TIMConversation and a Result. The
                    // peerId overload with OnSendMsg is not reached from the channel.
                    sendMessageCustom(conversation, json, result);
                } else if ("isBlackList".equals(call.method)) {
                    String peerId = call.argument("peerId");
                    if (StringUtils.stringIsNull(peerId)) {
                        result.error("", "peerId不能为空", "");
                        return;
                    }
                    isBlackList(peerId, result);
                } else if ("addBlackList".equals(call.method)) {
                    String blackIds = call.argument("blackIds");
                    if (StringUtils.stringIsNull(blackIds)) {
                        result.error("", "blackIds不能为空", "");
                        return;
                    }

                    // Splits the comma-separated ids, so "101,102" becomes ["101","102"]. A single
                    // id with no comma becomes a one-element list. String.split drops trailing
                    // empty parts, so "101,102," also gives two ids.
                    List<String> list = new ArrayList<>();
                    if (blackIds.contains(",")) {
                        list.addAll(Arrays.asList(blackIds.split(",")));//将String转为List
                    } else {
                        list.add(blackIds);
                    }

                    addBlackList(list, result);
                } else if ("deleteBlackList".equals(call.method)) {
                    String blackIds = call.argument("blackIds");
                    if (StringUtils.stringIsNull(blackIds)) {
                        result.error("", "blackIds不能为空", "");
                        return;
                    }

                    // Same comma splitting as addBlackList. "7,8" becomes ["7","8"].
                    List<String> list = new ArrayList<>();
                    if (blackIds.contains(",")) {
                        list.addAll(Arrays.asList(blackIds.split(",")));//将String转为List
                    } else {
                        list.add(blackIds);
                    }

                    deleteBlackList(list, result);
                } else if ("deleteConversationC2C".equals(call.method)) {
                    String conversationId = call.argument("conversationId");
                    if (StringUtils.stringIsNull(conversationId)) {
                        result.error("", "conversationId不能为空", "");
                        return;
                    }

                    deleteConversationC2C(conversationId, result);
                } else if ("deleteConversationC2CAndLocalMsgs".equals(call.method)) {
                    String conversationId = call.argument("conversationId");
                    if (StringUtils.stringIsNull(conversationId)) {
                        result.error("", "conversationId不能为空", "");
                        return;
                    }

                    deleteConversationC2CAndLocalMsgs(conversationId, result);
                } else if ("addFriend".equals(call.method)) {
                    String friendId = call.argument("friendId");

                    addFriend(friendId, result);
                } else if ("setToken".equals(call.method)) {
                    // Enables offline push in the SDK, then asks ThirdPushTokenMgr to hand the
                    // push token to the SDK. It replies "ok" straight away, without waiting for
                    // any outcome of the token upload.
                    Log.e("LBT_PUSH","setToken_success");
                    TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
                    settings.setEnabled(true);
                    TIMManager.getInstance().setOfflinePushSettings(settings);
                    ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                    result.success("ok");
                } else {
                    result.notImplemented();
                }
            }
        });
    }


    /**
     * Set only by openSingleConversation. It stays null until that call has run once.
     */
    private TIMConversation conversation;   //当前会话引用
    /**
     * Written by onListen and read by callbackSuccess and callbackError. While it is null, events
     * are dropped after logging.
     */
    private EventChannel.EventSink eventCallback;//事件通知
    /**
     * Shared Gson instance. It parses incoming custom JSON and serializes every bean list sent
     * back as {"data": ...}.
     */
    private Gson gson = new Gson();
    /**
     * Holds the detail beans of the current conversation, oldest first. getMessage replaces it,
     * getMoreMessage puts older pages in front, and setCustomStr searches it by message id.
     */
    private List<ChatDetailMessageBean> chatMessageList;


    /**
     * IM初始化
     *
     * @param timAppId
     */
    private void initTim(String timAppId) {
        // With no Result to answer, an empty app id is reported as an error event on the stream.
        if (StringUtils.stringIsNull(timAppId)) {
            callbackError("", "timAppId为空");
            return;
        }

        // 初始化SDK基本配置
        TIMSdkConfig config = new TIMSdkConfig(Integer.parseInt(timAppId))
                .enableLogPrint(true)
                .setLogLevel(3);

        // The app id is parsed as an int for TIMSdkConfig, so a non-numeric id throws
        // NumberFormatException here. Log printing is turned on at level 3.
        TIMManager.getInstance().init(MyApp.getInstance().getApplicationContext(), config);


        // 设置用户配置
        TIMUserConfig userConfig = new TIMUserConfig()
                // 设置用户状态变更事件监听
                .setUserStatusListener(new TIMUserStatusListener() {
                    // Another device took over this login. The notice reaches Flutter on the error
                    // side of the event stream.
                    @Override
                    public void onForceOffline() {
                        //被其他终端踢下线
                        showLog("onForceOffline", "被其他用户端踢下线");
                        callbackError("", "被其他用户端踢下线");
                    }

                    // The user signature expired. Flutter is told through an error event so it can
                    // fetch a new userSig and call loginTim again.
                    @Override
                    public void onUserSigExpired() {
                        //用户签名过期了，需要刷新userSig重新登录IM sdk
                        showLog("onUserSigExpired", "IM签名过期了");
                        callbackError("", "IM签名过期了");
                    }
                })
                // 设置连接状态事件监听器
                .setConnectionListener(new TIMConnListener() {
                    // Connection success is also sent through callbackError, with the message
                    // "连接". Flutter tells connect from disconnect ("断开") by the message text, not
                    // by the success or error side.
                    @Override
                    public void onConnected() {
                        showLog("onConnected:", "连接");
                        callbackError("", "连接");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        // The SDK's code and desc are only logged. Flutter receives just the fixed
                        // message.
                        showLog("onDisconnected", "断开:code:" + code + ",desc:" + desc);
                        callbackError("", "断开");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        // Only logged; no event is sent.
                        showLog("onWifiNeedAuth", "name:" + name);
                    }
                })
                // 设置群组资料事件监听器
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        // Group tips are only logged, with their tips type.
                        showLog("onGroupTipsEvent", "type: " + elem.getTipsType());
                    }
                })
                //设置会话刷新监听器
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                        showLog("onRefresh", "会话刷新");
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        // A conversation refresh is sent as a success event with the fixed text
                        // "会话刷新". The list of changed conversations itself is not forwarded.
                        showLog("onRefreshConversation", "会话刷新:size: " + conversations.size());
                        callbackSuccess("会话刷新");
                    }
                });


        //开启消息已读回执
        userConfig.enableReadReceipt(true);
        // Applies the listeners above. initTim must run before loginTim so these listeners are in
        // place for the session.
        TIMManager.getInstance().setUserConfig(userConfig);
    }


    /**
     * Registers a new-message listener with the SDK. Each Text or Custom element of each incoming
     * message produces one event, so a message with two text elements sends two events.
     */
    public void setMessageListener() {
        // 设置消息监听器，收到新消息时，通过此监听器回调
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override//收到新消息
            public boolean onNewMessages(List<TIMMessage> msgs) {
                for (TIMMessage msg : msgs) {
                    //遍历TIMMessage
                    for (int j = 0; j < msg.getElementCount(); j++) {
                        // Reset for each element, so only Custom and Text elements raise the
                        // ringtone and the Flutter event. Other element types are skipped
                        // silently.
                        boolean isPush = false;
                        //获取会话消息中的元素
                        TIMElem elem = msg.getElement(j);
                        //获取元素类型
                        TIMElemType elemType = elem.getType();

                        showLog("收到新消息", "elemType:" + elemType.name());

                        // Sender, timestamp, self flag and read flag come from the whole message.
                        // They repeat on every bean built from the same message's elements.
                        ChatDetailMessageBean messageBean = new ChatDetailMessageBean();
                        messageBean.setPeerId(msg.getSender());
                        messageBean.setTime(msg.timestamp());
                        messageBean.setSelf(msg.isSelf());
                        messageBean.setRead(msg.isRead());

                        // The raw custom bytes are decoded with the platform default charset and
                        // forwarded as customJson, whether or not they parse as
                        // TimCustomMessageBean.
                        if (elemType == TIMElemType.Custom) {//自定义消息
                            //自定义消息
                            TIMCustomElem e = (TIMCustomElem) elem;
                            messageBean.setType(TIMElemType.Custom.name());
                            messageBean.setCustomJson(new String(e.getData()));
                            isPush = true;

                            TimCustomMessageBean customMessageBean = null;
                            // A JSON parse failure is logged and leaves customMessageBean null.
                            // The message is still pushed to Flutter, but no video-call broadcast
                            // is sent.
                            try {
                                customMessageBean = gson.fromJson(new String(e.getData()), TimCustomMessageBean.class);
                            } catch (JsonParseException ex) {
                                showLog("收到新消息", "customJson解析失败");
                            }

                            // Only an action of "videoCall" that also has video call data sends a
                            // local broadcast "videoInterview". The broadcast carries videoState
                            // as a string plus roomId, requestUserId and invitedUserId, for in-app
                            // receivers.
                            if (customMessageBean != null && "videoCall".equals(customMessageBean.getAction())) {
                                if (customMessageBean.getVideoCallData() != null) {
                                    Intent intent = new Intent("videoInterview");
                                    intent.putExtra("videoState", String.valueOf(customMessageBean.getVideoCallData().getVideoState()));
                                    intent.putExtra("roomId", customMessageBean.getVideoCallData().getRoomId());
                                    intent.putExtra("requestUserId", customMessageBean.getVideoCallData().getRequestUserId());
                                    intent.putExtra("invitedUserId", customMessageBean.getVideoCallData().getInvitedUserId());
                                    LocalBroadcastManager.getInstance(MyApp.getInstance().getApplicationContext()).sendBroadcast(intent);
                                    showLog("发送广播:", "视频通话");
                                }
                            }
                        } else if (elemType == TIMElemType.Text) {//文本
                            //处理文本消息
                            TIMTextElem e = (TIMTextElem) elem;
                            messageBean.setType(TIMElemType.Text.name());
                            messageBean.setText(e.getText());
                            isPush = true;
                        }

                        if (isPush) {
                            SystemUtils.notificationRingtoneVibrator(MyApp.getInstance().getApplicationContext());
                            // Wraps the bean as {"data":{...}}. The event text is then "收到新消息;"
                            // followed by that JSON, so Flutter must split at the first ';' to get
                            // the payload.
                            String json = "{\"data\":" + gson.toJson(messageBean) + "}";
                            showLog("收到新消息:json", "" + json);
                            callbackSuccess("收到新消息;" + json);
                        }
                    }
                }

                // Returning true stops other SDK listeners from seeing these messages.
                return true; //返回true将终止本条消息的传播
            }
        });

        // Sent once per registration. Flutter gets "监听已设置" after each onListen that got past the
        // appKilled check.
        callbackSuccess("监听已设置");
    }


    /**
     * IM登录
     *
     * @param userId
     * @param userSig
     */
    private void loginTim(String userId, String userSig, MethodChannel.Result result) {
        // An empty userId or userSig is rejected before the SDK is called. Otherwise the reply
        // comes from the SDK callback, with the numeric code turned into a string such as "6208".
        if (StringUtils.stringIsNull(userId) || StringUtils.stringIsNull(userSig)) {
            result.error("", "userId或者userSig为空", "");
            return;
        }

        // 开始登录
        TIMManager.getInstance().login(
                userId,
                userSig,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        showLog("TIM用户登录", "onError:code: " + code + ",desc:" + desc);
                        // The SDK's code and description are passed to Flutter unchanged, apart
                        // from the code becoming a string.
                        result.error(String.valueOf(code), desc, "");
                    }

                    @Override
                    public void onSuccess() {
                        showLog("TIM用户登录", "onSuccess");
                        result.success("ok");
                    }
                });
    }

    /**
     * IM退出登录
     */
    private void logout(MethodChannel.Result result) {
        // Same early return as the channel handler. In that state the Result is never answered.
        if (AppData.appKilled == -1) {
            return;
        }
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码 code 和错误描述 desc，可用于定位请求失败原因
                //错误码 code 含义请参见错误码表
                showLog("TIM用户登出", "onError:code: " + code + ",desc:" + desc);
                // The SDK's numeric code is converted to a string for result.error.
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess() {
                showLog("TIM用户登出", "onSuccess");
                result.success("ok");
            }
        });
    }

    /**
     * 获取IM登录的userId 验证 是否登录
     *
     * @param userId
     * @param result
     */
    private void checkTimUserLogin(String userId, MethodChannel.Result result) {
        // An empty userId is reported with a message. The three not-logged-in cases below all
        // reply with empty code and message, so Flutter can only tell them apart from a success.
        if (StringUtils.stringIsNull(userId)) {
            result.error("", "userId为空", "");
            return;
        }

        if (TIMManager.getInstance() == null) {
            //未登录TIM
            result.error("", "", "");
            return;
        }

        // An empty login user means no session is active, which is reported as an error rather
        // than a mismatch.
        if (StringUtils.stringIsNull(TIMManager.getInstance().getLoginUser())) {
            //未登录TIM
            result.error("", "", "");
            return;
        }

        // Succeeds only when the SDK's current login user equals the requested id exactly. For
        // example, a session as "1001" checked with "1002" gets an error.
        if (TIMManager.getInstance().getLoginUser().equals(userId)) {
            //已经登录
            result.success("ok");
        } else {
            //未登录TIM
            result.error("", "", "");
        }
    }

    /**
     * 修改用户资料
     *
     * @param nickName
     * @param userHeader
     * @param level
     * @param sex
     * @param result
     */
    private void updateUserProfile(String nickName, String userHeader, int level, String sex, MethodChannel.Result result) {
        // Builds the profile keys the SDK expects for modifySelfProfile. A null or empty nickName
        // or userHeader is sent as "", which clears that field rather than leaving it unchanged.
        HashMap<String, Object> profile = new HashMap<>();

        // 昵称
        profile.put("Tag_Profile_IM_Nick", StringUtils.stringIsNull(nickName) ? "" : nickName);
        // 头像 url
        profile.put("Tag_Profile_IM_Image", StringUtils.stringIsNull(userHeader) ? "" : userHeader);
        // 等级
        profile.put("Tag_Profile_IM_Level", level);

        // 性别
        // 从 TIMFriendGenderType 中选择
        // TIMFriendGenderType.Female = 女性
        // TIMFriendGenderType.Male = 男性

        if (StringUtils.stringIsNull(sex)) {
            // Gender is sent as an int: "1" becomes 1, "2" becomes 2, and a missing value becomes
            // 0.
            profile.put("Tag_Profile_IM_Gender", 0);
        } else if ("1".equals(sex)) {
            profile.put("Tag_Profile_IM_Gender", 1);
        } else if ("2".equals(sex)) {
            profile.put("Tag_Profile_IM_Gender", 2);
        } else {
            // Any other string, such as "3" or "male", falls back to 0, the same as a missing
            // value.
            profile.put("Tag_Profile_IM_Gender", 0);
        }

        //修改自身资料
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                showLog("修改用户资料", ("onError:code: " + code + ",desc:" + desc));
                // On failure Flutter gets the SDK code and description. On success it gets "ok".
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess() {
                showLog("修改用户资料", "onSuccess");
                result.success("ok");
            }
        });
    }

    /**
     * 获取会话总的未读消息数
     *
     * @param result
     */
    public void getTotalUnReadCount(MethodChannel.Result result) {
        // Adds up getUnreadMessageNum over every conversation the SDK knows. Conversations with 2
        // and 3 unread give the reply "unReadMessageNum:5".
        long unReadMessageNum = 0;
        List<TIMConversation> timConversationList = TIMManager.getInstance().getConversationList();
        if (timConversationList != null && !timConversationList.isEmpty()) {
            for (TIMConversation timConversation : timConversationList) {
                unReadMessageNum += timConversation.getUnreadMessageNum();
            }

            showLog("总未读消息数:", "" + unReadMessageNum);
            result.success("unReadMessageNum:" + unReadMessageNum);
        } else {
            showLog("总未读消息数:", "" + unReadMessageNum);
            result.success("unReadMessageNum:" + unReadMessageNum);
        }
    }

    /**
     * 获取聊天列表
     *
     * @param result
     */
    public void getChatList(MethodChannel.Result result) {
        // Runs three steps in a chain: fetch profiles of the conversation peers, collect each
        // conversation's last message, then let queryLastMsg fill in, sort and reply. listBeans is
        // captured by the callbacks, so all three steps fill the same list.
        List<ChatListBean> listBeans = new ArrayList<>();
        getConversationUsersProfile(new OnConversationUsersProfile() {
            @Override
            public void onError(int code, String msg) {
                showLog("获取聊天列表", "onError:code: " + code + ",msg:" + msg);
                result.error(String.valueOf(code), msg, "");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> data) {
                showLog("获取聊天列表", "onSuccess");
                //data 为所有会话中的用户信息列表

                for (TIMUserProfile userProfile : data) {
                    // One bean per returned profile. Gender is turned into a string, so a gender
                    // of 1 becomes "1". Conversations whose profile was not returned get no row in
                    // the chat list.
                    listBeans.add(new ChatListBean(
                            userProfile.getIdentifier(),
                            userProfile.getFaceUrl(),
                            userProfile.getNickName(),
                            String.valueOf(userProfile.getGender()),
                            userProfile.getSelfSignature(),
                            userProfile.getLevel()));
                }

                // getConversationLastMsg runs synchronously, so queryLastMsg replies inside this
                // profile callback.
                getConversationLastMsg(new OnConversationLastMsg() {
                    @Override
                    public void onError(int code, String msg) {
                        result.error(String.valueOf(code), msg, "");
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> data) {
                        queryLastMsg(data, listBeans, result);
                    }
                });


            }

        });
    }

    /**
     * 获取会话列表中的用户信息列表
     */
    public void getConversationUsersProfile(final OnConversationUsersProfile onConversationUsersProfile) {
        // An empty or null conversation list ends the chain with code -1 and "数据为空". getChatList
        // turns this into result.error("-1", ...).
        List<TIMConversation> timConversationList = TIMManager.getInstance().getConversationList();
        if (timConversationList == null || timConversationList.isEmpty()) {
            onConversationUsersProfile.onError(-1, "数据为空");
            return;
        }


        List<String> list = new ArrayList<>();
        for (TIMConversation timConversation : timConversationList) {
            String id = timConversation.getPeer();
            // Only peers that pass StringUtils.isAllDigit are asked for profiles. Any other
            // conversation is left out of the chat list entirely.
            if (StringUtils.isAllDigit(id)) {
                list.add(id);
            }
        }


        // list 是会话列表中的用户 identifer 列表
        TIMFriendshipManager.getInstance().getUsersProfile(
                list,
                true,
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        showLog("获取会话列表用户资料", "onError:code: " + code + ",desc:" + desc);
                        // Passes the SDK's code and description through to getChatList's error
                        // handler unchanged.
                        onConversationUsersProfile.onError(code, desc);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> data) {
                        showLog("获取会话列表用户资料", "onSuccess");
                        //data 为所有会话中的用户信息列表

                        onConversationUsersProfile.onSuccess(data);
                    }

                });
    }

    //会话列表用户信息
    public interface OnConversationUsersProfile {
        /**
         * Callback pair used by getConversationUsersProfile. Exactly one of the two is called for
         * each request.
         */
        void onError(int code, String msg);

        void onSuccess(List<TIMUserProfile> data);
    }

    /**
     * 获取会话列表中的最后一条消息
     */
    public void getConversationLastMsg(final OnConversationLastMsg onConversationLastMsg) {
        // Reads the same conversation list as getConversationUsersProfile. A null list gives code
        // -1 with an empty message, and an empty list gives an empty success.
        List<TIMConversation> timConversationList = TIMManager.getInstance().getConversationList();
        if (timConversationList == null) {
            onConversationLastMsg.onError(-1, "");
            return;
        }

        List<TIMMessage> messages = new ArrayList<>();

        for (TIMConversation conversation : timConversationList) {
            // The message list keeps the same order as the conversation list. A null last message
            // is kept as a null entry, and queryLastMsg skips such entries.
            messages.add(conversation.getLastMsg());
        }

        onConversationLastMsg.onSuccess(messages);
    }

    /**
     * 对消息列表个体进行赋值
     *
     * @param messageList
     * @param listBeans
     */
    private void queryLastMsg(List<TIMMessage> messageList, List<ChatListBean> listBeans, MethodChannel.Result result) {
        // Either list being null is answered with an empty error.
        if (messageList == null || listBeans == null) {
            result.error("", "", "");
            return;
        }

        // Compares every bean with every last message, so 10 chats and 10 messages mean 100 peer
        // comparisons. A bean with no matching message keeps its constructor values, including its
        // default lastTime and unread count.
        for (ChatListBean bean : listBeans) {
            for (TIMMessage message : messageList) {
                if (message != null && message.getConversation() != null && message.getConversation().getPeer() != null) {
                    if (message.getConversation().getPeer().equals(bean.getId())) {
                        //赋值
                        bean.setSelf(message.isSelf());
                        bean.setUnReadMessageNum(message.getConversation().getUnreadMessageNum());
                        // The SDK timestamp is multiplied by 1000 before it is stored, so 1000
                        // becomes 1000000. Later sorting compares these scaled values.
                        bean.setLastTime(message.timestamp() * 1000);

                        // Every element overwrites the type in turn, so the last recognized
                        // element decides the row's type. Only Text sets lastMsg and only Custom
                        // sets customJson.
                        for (int j = 0; j < message.getElementCount(); j++) {
                            TIMElem elem = message.getElement(j);
                            TIMElemType elemType = elem.getType();
                            if (elemType == TIMElemType.Custom) {//自定义消息
                                TIMCustomElem e = (TIMCustomElem) elem;
                                bean.setCustomJson(new String(e.getData()));
                                bean.setType(TIMElemType.Custom.name());
                            } else if (elemType == TIMElemType.Text) {//文本
                                TIMTextElem e = (TIMTextElem) elem;
                                bean.setType(TIMElemType.Text.name());
                                bean.setLastMsg(StringUtils.getNoNullString(e.getText()));
                            } else if (elemType == TIMElemType.Face) {//图片，文本中的表情
                                bean.setType(TIMElemType.Face.name());
                            } else if (elemType == TIMElemType.Image) {//图片消息
                                bean.setType(TIMElemType.Image.name());
                            }
                        }

                    }
                }
            }
        }

        // Two bubble sorts run in sequence. The first orders rows by lastTime, newest first. The
        // second orders them by unread count, highest first.
        if (listBeans.size() >= 2) {
            for (int i = 0; i < listBeans.size() - 1; ++i) {
                for (int j = 0; j < listBeans.size() - 1 - i; ++j) {
                    if (listBeans.get(j).getLastTime() < listBeans.get(j + 1).getLastTime()) {
                        ChatListBean bean = listBeans.get(j);
                        listBeans.set(j, listBeans.get(j + 1));
                        listBeans.set(j + 1, bean);
                    }
                }
            }

            for (int i = 0; i < listBeans.size() - 1; ++i) {
                for (int j = 0; j < listBeans.size() - 1 - i; ++j) {
                    // The comparison uses a strict less-than and adjacent swaps, so rows with
                    // equal unread counts keep the time order from the first pass. For example,
                    // unread (0, t=5), (2, t=3), (0, t=9) ends as (2, t=3), (0, t=9), (0, t=5).
                    if (listBeans.get(j).getUnReadMessageNum() < listBeans.get(j + 1).getUnReadMessageNum()) {
                        ChatListBean bean = listBeans.get(j);
                        listBeans.set(j, listBeans.get(j + 1));
                        listBeans.set(j + 1, bean);
                    }
                }
            }

            // The reply is a JSON string of the form {"data":[...]}, not a map, so the Dart side
            // must decode it.
            String json = "{\"data\":" + gson.toJson(listBeans) + "}";
            showLog("queryLastMsg:json", "" + json);
            result.success(json);
        } else {
            // With zero or one row there is nothing to order, so the list is sent as built.
            String json = "{\"data\":" + gson.toJson(listBeans) + "}";
            showLog("queryLastMsg:json", "" + json);
            result.success(json);
        }
    }

    //会话列表中的最后一条消息
    public interface OnConversationLastMsg {
        void onError(int code, String msg);

        void onSuccess(List<TIMMessage> data);
    }

    /**
     * 打开一个单聊会话
     * 获取某个对话
     *
     * @param conversation
     */
    public void getMessage(TIMConversation conversation, int onePageMessageNumber, final MethodChannel.Result result) {
        //获取此会话最近的 onePageMessageNumber 条消息
        conversation.getMessage(onePageMessageNumber, null, new TIMValueCallBack<List<TIMMessage>>() {

            // Load failure passes the SDK code through. chatMessageList keeps whatever the
            // previous conversation left in it.
            @Override
            public void onError(int code, String desc) {
                //错误码 code，错误描述 desc，可用于定位请求失败原因
                //错误码 code 含义请参见错误码表
                showLog("getLocalMessage:onError:", "code:" + code + ":desc:" + desc);
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                showLog("getLocalMessage:onSuccess:", "size:" + msgs.size());

                // An empty page is reported as an error with "数据为空". It does not clear
                // chatMessageList, so setCustomStr and getMoreMessage still see the previous
                // contents.
                if (msgs.isEmpty()) {// 异常处理 && 没有更多的数据了
                    result.error("", "数据为空", "");
                    return;
                }

                // Reverses the SDK's order so the list is oldest first. getMoreMessage relies on
                // index 0 holding the message it pages back from.
                List<TIMMessage> sortedMessages = sortMessage(msgs);

                if (chatMessageList == null) {
                    chatMessageList = new ArrayList<>();
                } else {
                    // The list is cleared, not replaced, so the object stays the same one that
                    // getMoreMessage and setCustomStr use.
                    chatMessageList.clear();//清空前一个聊天对象的数据
                }

                //逐条显示消息
                for (TIMMessage tmpMsg : sortedMessages) {
                    chatMessageList.add(analysisMessage(tmpMsg));
                }

                // Sends the whole current page as {"data":[...]} after the list has been rebuilt.
                String json = "{\"data\":" + gson.toJson(chatMessageList) + "}";
                showLog("getLocalMessage:json", "" + json);
                result.success(json);
            }
        });
    }

    /**
     * 查看跟某个用户的聊天消息
     * 加载更多
     *
     * @param conversation
     */
    public void getMoreMessage(TIMConversation conversation, int onePageMessageNumber, final MethodChannel.Result result) {
        // Needs a page already loaded by getMessage or openSingleConversation. The TIMMessage of
        // the first, oldest bean is the anchor for fetching the page before it.
        if (chatMessageList != null && !chatMessageList.isEmpty()) {
            //获取第一条已加载消息之前的 onePageMessageNumber 条消息
            conversation.getMessage(onePageMessageNumber, chatMessageList.get(0).getTimMessage(), new TIMValueCallBack<List<TIMMessage>>() {

                @Override
                public void onError(int code, String desc) {
                    //错误码 code，错误描述 desc，可用于定位请求失败原因
                    //错误码 code 含义请参见错误码表
                    showLog("getLocalMessage:onError:", "code:" + code + ":desc:" + desc);
                    result.error(String.valueOf(code), desc, "");
                }

                @Override
                public void onSuccess(List<TIMMessage> msgs) {
                    // msgs is read for its size and emptiness check, so the SDK is expected to
                    // hand back a non-null list here.
                    showLog("getLocalMessage:onSuccess:", "size:" + msgs.size());

                    // An empty page means nothing older is left. The error leaves chatMessageList
                    // unchanged.
                    if (msgs.isEmpty()) {// 异常处理 && 没有更多的数据了
                        result.error("", "数据为空", "");
                        return;
                    }

                    List<TIMMessage> sortedMessages = sortMessage(msgs);

                    //此次获取的消息临时集合
                    List<ChatDetailMessageBean> messageBeanFormatList = new ArrayList<>();

                    //逐条显示消息
                    for (TIMMessage tmpMsg : sortedMessages) {
                        messageBeanFormatList.add(analysisMessage(tmpMsg));
                    }

                    // Flutter receives only the newly fetched older page, oldest first. The caller
                    // must put it in front of what it already shows.
                    String json = "{\"data\":" + gson.toJson(messageBeanFormatList) + "}";
                    showLog("getLocalMessage:json", "" + json);
                    result.success(json);

                    //此次获取的消息在前，已有的消息在后
                    messageBeanFormatList.addAll(chatMessageList);
                    //清除当前的聊天消息
                    chatMessageList.clear();
                    //把两部分消息整合
                    chatMessageList.addAll(messageBeanFormatList);
                }
            });
        } else {
            // No page is loaded yet, so the reply is error code "1" with "数据为空".
            result.error("1", "数据为空", "");
        }
    }

    /**
     * 对消息做排序处理
     *
     * @param msgs
     */
    private List<TIMMessage> sortMessage(List<TIMMessage> msgs) {
        //把列表逆序
        List<TIMMessage> reversedMessages = new ArrayList<>();
        // Builds a new list in reverse, so [c, b, a] becomes [a, b, c]. The input list is left as
        // it was.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            reversedMessages.add(msgs.get(i));
        }
        return reversedMessages;
    }

    /**
     * 分析消息，并转换成自定义的实体类型 ChatDetailMessageBean
     *
     * @param msg
     * @return
     */
    private ChatDetailMessageBean analysisMessage(TIMMessage msg) {
        // In this state an empty bean with no TIMMessage is returned.
        if (AppData.appKilled == -1) {
            return new ChatDetailMessageBean();
        }
        ChatDetailMessageBean bean = new ChatDetailMessageBean();

        // Keeps the SDK message object so getMoreMessage can use it as the paging anchor and
        // setCustomStr can change its custom string.
        bean.setTimMessage(msg);

        //遍历TIMMessage
        for (int j = 0; j < msg.getElementCount(); j++) {
            //获取会话消息中的元素
            TIMElem elem = msg.getElement(j);
            //获取元素类型
            TIMElemType elemType = elem.getType();

            //消息处理
            if (elemType == TIMElemType.Custom) {//自定义消息
                //自定义消息
                TIMCustomElem e = (TIMCustomElem) elem;
                // Each recognized type sets the same time, self, read, customStr and unique-id
                // fields. With several elements, the last recognized one decides type and content.
                // A message with only unrecognized elements leaves the bean holding just its
                // TIMMessage.
                bean.setType(TIMElemType.Custom.name());
                bean.setCustomJson(new String(e.getData()));
                bean.setTime(msg.timestamp());
                bean.setSelf(msg.isSelf());
                bean.setRead(msg.isRead());
                bean.setTimMessageCustomStr(msg.getCustomStr());
                bean.setTimMessageId(msg.getMsgUniqueId());
            } else if (elemType == TIMElemType.Text) {//文本
                //处理文本消息
                TIMTextElem e = (TIMTextElem) elem;
                bean.setType(TIMElemType.Text.name());
                bean.setText(e.getText());
                bean.setTime(msg.timestamp());
                bean.setSelf(msg.isSelf());
                bean.setRead(msg.isRead());
                bean.setTimMessageCustomStr(msg.getCustomStr());
                bean.setTimMessageId(msg.getMsgUniqueId());
            } else if (elemType == TIMElemType.Face) {//图片，文本中的表情
                TIMFaceElem e = (TIMFaceElem) elem;
                bean.setType(TIMElemType.Face.name());
                // The face data bytes are decoded with the platform default charset into the text
                // field, so Flutter receives face elements as text plus type "Face".
                bean.setText(new String(e.getData()));
                bean.setTime(msg.timestamp());
                bean.setSelf(msg.isSelf());
                bean.setRead(msg.isRead());
                bean.setTimMessageCustomStr(msg.getCustomStr());
                bean.setTimMessageId(msg.getMsgUniqueId());
            } else if (elemType == TIMElemType.Image) {//图片消息
                // Image and sound messages carry only metadata and type. No image or audio content
                // is put on the bean.
                bean.setType(TIMElemType.Image.name());
                bean.setTime(msg.timestamp());
                bean.setSelf(msg.isSelf());
                bean.setRead(msg.isRead());
                bean.setTimMessageCustomStr(msg.getCustomStr());
                bean.setTimMessageId(msg.getMsgUniqueId());
            } else if (elemType == TIMElemType.Sound) {//音频消息
                bean.setType(TIMElemType.Sound.name());
                bean.setTime(msg.timestamp());
                bean.setSelf(msg.isSelf());
                bean.setRead(msg.isRead());
                bean.setTimMessageCustomStr(msg.getCustomStr());
                bean.setTimMessageId(msg.getMsgUniqueId());
            }
        }

        return bean;
    }

    /**
     * 将这个会话的未读消息数标记为已读
     *
     * @param id
     */
    public void setReadMessage(String id, MethodChannel.Result result) {
        // Uses the peer from the call, not the stored conversation. Passing null to setReadMessage
        // marks every message in that conversation as read.
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);
        //将此会话的所有消息标记为已读，若传入的 msg 为 null , 则会将此会话所有消息都标记为已读。
        conversation.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                showLog("将此会话的所有消息标记为已读", ("onError:code: " + code + ",desc:" + desc));
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess() {
                showLog("将此会话的所有消息标记为已读", "onSuccess");
                result.success("ok");
            }
        });
    }

    /**
     * 将所有会话设置为已读
     * 清除所有未读消息
     */
    public void cleanAllUnReadMessage(MethodChannel.Result result) {
        // Starts a mark-as-read request for every conversation and replies "ok" straight away.
        // Each result arrives later and is only logged, so a failure for one conversation never
        // reaches Flutter.
        List<TIMConversation> timConversationList = TIMManager.getInstance().getConversationList();
        for (TIMConversation timConversation : timConversationList) {
            timConversation.setReadMessage(null, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    //错误码code含义请参见错误码表
                    showLog("将此会话的所有消息标记为已读", ("onError:code: " + code + ",desc:" + desc));
                }

                @Override
                public void onSuccess() {
                    showLog("将此会话的所有消息标记为已读", "onSuccess");
                }
            });
        }

        result.success("ok");
    }

    /**
     * 通过消息uniqueId 设置这个消息的 自定义消息
     *
     * @param uniqueId
     * @param customStr
     */
    public void setCustomStr(long uniqueId, String customStr, MethodChannel.Result result) {
        showLog("设置消息的自定义字段", "uniqueId: " + uniqueId);
        showLog("设置消息的自定义字段", "customStr: " + customStr);

        // Works only on messages loaded into chatMessageList. An id from a conversation that is
        // not the current one fails with "设置失败".
        if (chatMessageList == null || chatMessageList.isEmpty()) {
            result.error("", "消息列表为空", "");
            return;
        }

        boolean isSet = false;
        for (ChatDetailMessageBean bean : chatMessageList) {
            // Checks every bean, so all beans sharing that unique id get the custom string. The
            // reply is "ok" if at least one matched.
            if (bean.getTimMessageId() == uniqueId) {
                //修改消息的自定义字段
                bean.getTimMessage().setCustomStr(customStr);

                isSet = true;
            }
        }

        if (isSet) {
            result.success("ok");
        } else {
            result.error("", "设置失败", "");
        }
    }

    /**
     * 发送文本消息 ( 当前会话 )
     *
     * @param text
     * @param result
     */
    public void sendMessageText(TIMConversation conversation, String text, MethodChannel.Result result) {
        // The same empty-text check was already done in the channel handler. Here it is answered
        // with an empty error.
        if (StringUtils.stringIsNull(text)) {
            result.error("", "", "");
            return;
        }

        TIMMessage msg = new TIMMessage();
        //添加文本内容
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);

        //将elem添加到消息
        if (msg.addElement(elem) != 0) {
            // addElement returns 0 on success. Any other value is answered with an empty error
            // before anything is sent.
            result.error("", "", "");
            return;
        }

        // Sends through the stored current conversation. The reply waits for the SDK's send
        // callback.
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                showLog("发送文本:onError:", "code:" + code + ":desc:" + desc);
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                showLog("发送文本:onSuccess:", "");
                result.success("ok");
            }
        });
    }


    /**
     * 向本地消息列表中添加一条 文本 消息
     *
     * @param text
     */
    public void saveMessageText(TIMConversation conversation, String text, String sender, MethodChannel.Result result) {
        // Builds a one-element text message for a local save; nothing is sent over the network.
        showLog("向本地消息列表中添加一条消息:", "text:" + text);

        TIMMessage msg = new TIMMessage();
        //添加文本内容
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);

        //将elem添加到消息
        if (msg.addElement(elem) != 0) {
            showLog("向本地消息列表中添加一条消息:", "error");
            return;
        }

        //向此会话的本地消息列表中追加一条消息，sender 的罗辑不能适用于消息发送，只能用于早期消息的导入，
        // 将某个会话的 sender 设置为 SELF ，然后将此会话的每个消息逐条追加进来，就能做到对现有数据的导入
        if (conversation.saveMessage(msg, sender, true) == 0) {
            // saveMessage returns 0 on success. Any other value is answered with an empty error.
            result.success("ok");
        } else {
            result.error("", "", "");
        }
    }

    /**
     * 向本地消息列表中添加一条自定义消息
     *
     * @param json
     * @param sender string
     */
    public void saveMessageCustom(TIMConversation conversation, String json, String sender, MethodChannel.Result result) {
        if (StringUtils.stringIsNull(json)) {
            showLog("向本地消息列表中添加一条自定义消息:", "error:json:null");
            result.error("", "json为空", "");
            return;
        }

        TIMMessage msg = new TIMMessage();
        //添加自定义内容
        TIMCustomElem elem = new TIMCustomElem();
        // The JSON is turned into bytes with the platform default charset. Received custom data is
        // decoded with new String, which also uses the default charset, so both sides must agree
        // on it.
        elem.setData(json.getBytes());

        //将elem添加到消息
        if (msg.addElement(elem) != 0) {
            showLog("向本地消息列表中添加一条自定义消息:", "error");
            return;
        }

        //向此会话的本地消息列表中追加一条消息，sender 的罗辑不能适用于消息发送，只能用于早期消息的导入，
        // 将某个会话的 sender 设置为 SELF ，然后将此会话的每个消息逐条追加进来，就能做到对现有数据的导入
        if (conversation.saveMessage(msg, sender, true) == 0) {
            // Same return-code rule as saveMessageText: 0 gives "ok", anything else gives an empty
            // error.
            result.success("ok");
        } else {
            result.error("", "", "");
        }
    }

    /**
     * 发送自定义消息 ( 当前会话 )
     *
     * @param json
     */
    public void sendMessageCustom(TIMConversation conversation, String json, MethodChannel.Result result) {
        if (StringUtils.stringIsNull(json)) {
            showLog("发送自定义消息:", "error:json:null");
            result.error("", "json为空", "");
            return;
        }

        TIMMessage msg = new TIMMessage();
        //添加自定义内容
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes());

        //将elem添加到消息
        if (msg.addElement(elem) != 0) {
            showLog("发送自定义消息:", "error");
            return;
        }

        // Sends the custom element through the current conversation. The reply comes from the SDK
        // callback.
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                showLog("发送自定义消息:onError:", "code:" + code + ":desc:" + desc);
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                showLog("发送自定义消息:onSuccess:", "");
                result.success("ok");
            }
        });
    }

    /**
     * 发送自定义消息 ( 指定会话 )
     *
     * @param peerId
     * @param json
     */
    public void sendMessageCustom(String peerId, String json, OnSendMsg onSendMsg) {
        // Native overload for sending to a given peer. It reports through OnSendMsg with no codes
        // or messages, so a caller only learns success or failure.
        if (StringUtils.stringIsNull(peerId) || StringUtils.stringIsNull(json)) {
            showLog("发送自定义消息,指定会话id:", "error:json:null");
            onSendMsg.onError();
            return;
        }

        showLog("发送自定义消息,指定会话id:peerId:", peerId);
        TIMMessage msg = new TIMMessage();
        //添加自定义内容
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes());

        //将elem添加到消息
        if (msg.addElement(elem) != 0) {
            onSendMsg.onError();
            showLog("发送自定义消息,指定会话id:", "error");
            return;
        }

        // Looks up the C2C conversation for peerId on each call and leaves the stored current
        // conversation as it was.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerId).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
                showLog("发送自定义消息,指定会话id:onError:", "code:" + code + ":desc:" + desc);
                onSendMsg.onError();
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                showLog("发送自定义消息,指定会话id:onSuccess:", "");
                onSendMsg.onSuccess();
            }
        });
    }

    //指定会话发送消息回调
    public interface OnSendMsg {
        /**
         * Used only by the peerId overload of sendMessageCustom. One of the two methods is called
         * per send attempt.
         */
        void onError();

        void onSuccess();
    }


    /**
     * 判断对方用户是否在自己的黑名单内
     *
     * @param peerId
     */
    private void isBlackList(String peerId, MethodChannel.Result result) {
        // Fetches the whole blacklist and searches it on the client. The reply is "ok" when peerId
        // is on the list and "no" otherwise, including when the list is null or empty.
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int code, String desc) {
                //错误码 code，错误描述 desc，可用于定位请求失败原因
                //错误码 code 含义请参见错误码表
                showLog("获取黑名单", ("onError:code: " + code + ",desc:" + desc));
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                showLog("获取黑名单", "onSuccess");
                if (timFriends != null && !timFriends.isEmpty()) {
                    boolean isBlackList = false;
                    for (TIMFriend timFriend : timFriends) {
                        // Exact, case-sensitive comparison of the profile identifier with peerId.
                        // The loop keeps going after a match, which does not change the result.
                        if (timFriend.getTimUserProfile().getIdentifier().equals(peerId)) {
                            //在黑名单中
                            isBlackList = true;
                        }
                    }

                    if (isBlackList) {
                        result.success("ok");
                    } else {
                        result.success("no");
                    }
                } else {
                    result.success("no");
                }
            }
        });
    }


    /**
     * 拉黑
     *
     * @param blackIds
     */
    private void addBlackList(List<String> blackIds, MethodChannel.Result result) {
        // The channel handler always passes at least one id, so this check covers other callers.
        // An empty list gets an empty error.
        if (blackIds == null || blackIds.isEmpty()) {
            showLog("拉入黑名单", ("onError:"));
            result.error("", "", "");
            return;
        }

        TIMFriendshipManager.getInstance().addBlackList(blackIds, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                //错误码 code 和错误描述 desc，可用于定位请求失败原因
                //错误码 code 含义请参见错误码表
                showLog("拉入黑名单", ("onError:code: " + code + ",desc:" + desc));
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                showLog("拉入黑名单", "onSuccess");
                // Replies "ok" once the SDK call succeeds. The per-id results in timFriendResults
                // are not looked at, so a single rejected id does not turn into an error.
                result.success("ok");
            }
        });
    }

    /**
     * 解除拉黑
     *
     * @param blackIds
     */
    private void deleteBlackList(List<String> blackIds, MethodChannel.Result result) {
        if (blackIds == null || blackIds.isEmpty()) {
            showLog("从黑名单删除", ("onError:"));
            result.error("", "", "");
            return;
        }

        TIMFriendshipManager.getInstance().deleteBlackList(blackIds, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                showLog("从黑名单删除", ("onError:code: " + code + ",desc:" + desc));
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                //返回成功

                showLog("从黑名单删除", "onSuccess");
                // As with addBlackList, success is decided by the callback alone and the per-id
                // results are ignored.
                result.success("ok");
            }
        });
    }


    /**
     * 删除会话
     *
     * @param peer
     */
    private void deleteConversationC2C(String peer, MethodChannel.Result result) {
        // deleteConversation returns a boolean synchronously, so the reply comes at once: "ok"
        // when true, an empty error otherwise.
        if (TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, peer)) {
            result.success("ok");
        } else {
            result.error("", "", "");
        }
    }

    /**
     * 删除会话与消息
     *
     * @param peer
     */
    private void deleteConversationC2CAndLocalMsgs(String peer, final MethodChannel.Result result) {
        // Deletes the conversation and its locally stored messages. The boolean result is mapped
        // to "ok" or an empty error, the same way as deleteConversationC2C.
        if (TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, peer)) {
            result.success("ok");
        } else {
            result.error("", "", "");
        }
    }


    /**
     * 添加好友
     *
     * @param id
     */
    private void addFriend(String id, MethodChannel.Result result) {
        // The id is checked here rather than in the channel handler. An empty friendId is rejected
        // with a message.
        if (StringUtils.stringIsNull(id)) {
            result.error("", "friendId不能为空", "");
            return;
        }
        TIMFriendRequest request = new TIMFriendRequest(id);
        // Sends a friend request for the id. The SDK callback's success or failure decides the
        // reply, and the TIMFriendResult is not looked at.
        TIMFriendshipManager.getInstance().addFriend(request, new TIMValueCallBack<TIMFriendResult>() {

            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                showLog("添加好友:onError:", "code:" + code + ":desc:" + desc);
                result.error(String.valueOf(code), desc, "");
            }

            @Override
            public void onSuccess(TIMFriendResult friendResult) {
                showLog("添加好友:onSuccess:", "");
                result.success("ok");
            }
        });
    }


    /**
     * 检查好友关系
     *
     * @param id
     */
    private void checkFriends(String id) {
        // Checks the relation with one user and only logs each result's identifier and result
        // type. Nothing is returned to any caller.
        if (StringUtils.stringIsNull(id)) {
            return;
        }
        TIMFriendCheckInfo info = new TIMFriendCheckInfo();
        List<String> list = new ArrayList<>();
        list.add(id);
        info.setUsers(list);
        info.setCheckType(2);

        TIMFriendshipManager.getInstance().checkFriends(info, new TIMValueCallBack<List<TIMCheckFriendResult>>() {

            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                showLog("校验好友关系:onError:", "code:" + code + ":desc:" + desc);
            }

            @Override
            public void onSuccess(List<TIMCheckFriendResult> result) {
                showLog("校验好友关系:onSuccess:", "");
                for (TIMCheckFriendResult r : result) {
                    showLog("校验好友关系:onSuccess:id:", "" + r.getIdentifier());
                    showLog("校验好友关系:onSuccess:resultType:", "" + r.getResultType());
                }
            }
        });
    }


    //event通知
    public void callbackSuccess(final String result) {
        // Flutter requires channel calls on the platform thread, so the send is posted to the main
        // looper and may run after this method returns. Without a sink the event is logged and
        // dropped.
        if (mainHandler != null && eventCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventCallback.success(result);
                }
            });
        } else {
            showLog("callbackSuccess", "null");
        }
    }

    private void callbackError(final String errorCode, final String errorMessage) {
        // Posts the error event to the main thread with an empty details string. Many non-error
        // notices, such as connection changes, also travel through this method.
        if (mainHandler != null && eventCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventCallback.error(errorCode, errorMessage, "");
                }
            });
        } else {
            showLog("callbackError", "null");
        }
    }


    /**
     * Every log line goes through LogUtils.e with the tag "TIMFlutterPlugins:" and the text
     * "msg:result".
     */
    private static void showLog(String msg, String result) {
        LogUtils.e("TIMFlutterPlugins:", msg + ":" + result);
    }


    private void prepareThirdPushToken() {
    }


}
