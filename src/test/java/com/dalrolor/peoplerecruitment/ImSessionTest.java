package com.dalrolor.peoplerecruitment;

import com.dalrolor.peoplerecruitment.receiver.ThirdPushTokenMgr;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 6 to 8: IM session, profile and chat list on TIMAction. */
public class ImSessionTest extends AppTest {

    @Test
    public void sessionLogsInChecksAndLogsOut() {
        timEvents = host.listen("TIMEventChannel");
        assertEquals("监听已设置", timEvents.last());
        host.call("TIMAction", "initTim", "timAppId", "");
        assertEquals("error [] timAppId为空", timEvents.last());
        assertEquals("error [6013] sdk not initialized", host.call("TIMAction", "loginTim", "userId", "10001", "userSig", "s").toString());

        host.call("TIMAction", "initTim", "timAppId", "1400000001");
        assertEquals("error [] userId或者userSig为空", host.call("TIMAction", "loginTim", "userId", "10001").toString());
        assertEquals("ok ok", host.call("TIMAction", "loginTim", "userId", "10001", "userSig", "s").toString());
        // A successful login still leaves "error [] 连接" as the last event.
        assertEquals("error [] 连接", timEvents.last());
        assertEquals("ok ok", host.call("TIMAction", "checkTimUserLogin", "userId", "10001").toString());
        // A userId other than the logged-in one fails with an empty message.
        assertEquals("error [] ", host.call("TIMAction", "checkTimUserLogin", "userId", "10002").toString());

        ThirdPushTokenMgr.getInstance().setThirdPushToken("vendor-token");
        // setToken takes no arguments: it uses the token held by ThirdPushTokenMgr and enables
        // offline push.
        assertEquals("ok ok", host.call("TIMAction", "setToken").toString());
        assertTrue(TIMManager.getInstance().getOfflinePushSettings().isEnabled());
        assertEquals("vendor-token", TIMManager.getInstance().getOfflinePushToken().getToken());

        assertEquals("ok ok", host.call("TIMAction", "logout").toString());
        assertEquals("error [] ", host.call("TIMAction", "checkTimUserLogin", "userId", "10001").toString());
        assertEquals("error [6014] not logged in", host.call("TIMAction", "logout").toString());
    }

    @Test
    public void channelsAnswerNothingUntilMainActivityExists() {
        // -1 makes the channels behave as before MainActivity exists: calls get no answer and
        // listeners get no events.
        AppData.appKilled = -1;
        assertFalse(host.call("TIMAction", "checkTimUserLogin", "userId", "10001").answered);
        assertFalse(host.call("TimC2CAction", "openC2CConversation", "peerId", "10002", "onePageMessageNumber", "5").answered);
        assertTrue(host.listen("TIMEventChannel").items.isEmpty());
    }

    @Test
    public void profileUpdateChangesTheSelfProfile() {
        loginIm("10001");
        assertEquals("ok ok", host.call("TIMAction", "updateUserProfile", "nickName", "小王", "userHeader", "http://127.0.0.1/a.png",
                "level", "3", "sex", "2").toString());
        TIMUserProfile self = TIMFriendshipManager.getInstance().querySelfProfile();
        assertEquals("小王", self.getNickName());
        assertEquals("http://127.0.0.1/a.png", self.getFaceUrl());
        assertEquals(3, self.getLevel());
        assertEquals(2, self.getGender());
        host.call("TIMAction", "updateUserProfile", "sex", "1");
        assertEquals(1, self.getGender());
        host.call("TIMAction", "updateUserProfile", "sex", "9");
        assertEquals(0, self.getGender());
        assertEquals("", self.getNickName());
        assertEquals(0, self.getLevel());
    }

    @Test
    public void chatListOrdersByUnreadThenNewest() throws Exception {
        loginIm("10001");
        // With no conversations the list fails with code -1.
        assertEquals("error [-1] 数据为空", host.call("TIMAction", "getChatList").toString());
        assertEquals("ok unReadMessageNum:0", host.call("TIMAction", "getTotalUnReadCount").toString());
        receive("10002", text("一"));
        // The sleep puts 10002's message more than a second before the rest, so it is the oldest
        // by any clock resolution.
        Thread.sleep(1100);
        receive("10003", text("二"));
        receive("10003", custom("{\"action\":\"resume\"}"));
        receive("10005", text("三"));
        receive("10004", text("四"));
        receive("robot", text("不列出"));
        assertEquals("ok ok", host.call("TIMAction", "setReadMessage", "peerId", "10004").toString());
        // 10002 has 1, 10003 has 2, 10005 has 1, 10004 has 0 after being read, and robot has 1:
        // 1+2+1+0+1 = 5. Robot counts here though it is not listed.
        assertEquals("ok unReadMessageNum:5", host.call("TIMAction", "getTotalUnReadCount").toString());

        String list = host.call("TIMAction", "getChatList").value.toString();
        // 10003 leads with 2 unread. Among the 1s, 10005 is newer than 10002. 10004, with 0
        // unread, comes last.
        assertTrue(list, list.matches(".*\"id\":\"10003\".*\"id\":\"10005\".*\"id\":\"10002\".*\"id\":\"10004\".*"));
        assertFalse(list.contains("robot"));
        // The list entry takes its type from the last message, here the custom one.
        assertTrue(list.contains("\"type\":\"Custom\",\"id\":\"10003\""));
        assertTrue(list.contains("\"lastMsg\":\"三\""));

        assertEquals("ok ok", host.call("TIMAction", "cleanAllUnReadMessage").toString());
        assertEquals("ok unReadMessageNum:0", host.call("TIMAction", "getTotalUnReadCount").toString());
        String read = host.call("TIMAction", "getChatList").value.toString();
        // With every count at 0, the order is newest last message first.
        assertTrue("same unread: newest last message first", read.matches(".*\"id\":\"10004\".*\"id\":\"10005\".*\"id\":\"10003\".*\"id\":\"10002\".*"));

        assertEquals("ok ok", host.call("TIMAction", "deleteConversationC2C", "conversationId", "10002").toString());
        assertFalse(host.call("TIMAction", "getChatList").value.toString().contains("10002"));
        // Deleting a conversation that is already gone fails with an empty message.
        assertEquals("error [] ", host.call("TIMAction", "deleteConversationC2C", "conversationId", "10002").toString());
        host.call("TIMAction", "openSingleConversation", "peerId", "10003", "onePageMessageNumber", "5");
        // This also drops the local messages of the open conversation, so getMessage comes back
        // empty.
        assertEquals("ok ok", host.call("TIMAction", "deleteConversationC2CAndLocalMsgs", "conversationId", "10003").toString());
        assertEquals("error [] 数据为空", host.call("TIMAction", "getMessage", "onePageMessageNumber", "5").toString());
        // A new send brings the conversation back into the list with this as its lastMsg.
        host.call("TIMAction", "sendMessageText", "text", "再联系");
        assertTrue(host.call("TIMAction", "getChatList").value.toString().contains("\"lastMsg\":\"再联系\""));
        assertEquals("error [] conversationId不能为空", host.call("TIMAction", "deleteConversationC2C").toString());
    }
}
