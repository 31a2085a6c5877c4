/*
 * Tests three things: the conversation calls on TIMAction, which keep their own current peer and
 * page position; the events that incoming messages raise on the IM event channel; and the black
 * list and friend calls. TIMAction takes explicit ids for those calls, while TimC2CAction uses its
 * open peer. The IM server's side is played through the SDK: receive injects messages, and friends
 * reads friend status back through checkFriends. texts cuts a page reply down to its texts in
 * order, so paging can be checked as short strings.
 */
package com.dalrolor.peoplerecruitment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMCheckFriendResult;
import com.tencent.imsdk.friendship.TIMFriendCheckInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 9 to 11: the conversation on TIMAction, incoming messages, black list and friends. */
public class ImConversationTest extends AppTest {

    private String texts(AppHost.Reply reply) {
        // The first pattern turns each message object into its text and a comma, and the second
        // drops the ",]}" left at the end. For example, {"data":[{"text":"m4"},{"text":"m5"}]}
        // becomes "m4,m5,]}" and then "m4,m5".
        return reply.value.toString().replaceAll(".*?\"text\":\"([^\"]*)\"[^}]*}", "$1,").replaceAll(",]}$", "");
    }

    /** IM 服务器那头的好友关系：1 为好友，0 不是 */
    private static String friends(String... ids) {
        // The result is read as soon as checkFriends returns, so this relies on the callback
        // running within the call. An error leaves types empty and gives "[]".
        TIMFriendCheckInfo info = new TIMFriendCheckInfo();
        info.setUsers(Arrays.asList(ids));
        List<Integer> types = new ArrayList<>();
        TIMFriendshipManager.getInstance().checkFriends(info, new TIMValueCallBack<List<TIMCheckFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMCheckFriendResult> results) {
                for (TIMCheckFriendResult r : results) {
                    types.add(r.getResultType());
                }
            }
        });
        return types.toString();
    }

    @Test
    public void conversationPagesSendsAndSaves() {
        loginIm("10001");
        // With no conversation opened there is nothing to continue, and getMoreMessage fails with
        // code 1.
        assertEquals("error [1] 数据为空", host.call("TIMAction", "getMoreMessage", "onePageMessageNumber", "2").toString());
        for (String t : new String[]{"m1", "m2", "m3", "m4", "m5"}) {
            receive("10002", text(t));
        }
        assertEquals("error [] peerId或者onePageMessageNumber不能为空", host.call("TIMAction", "openSingleConversation", "peerId", "10002").toString());
        // Five messages with a page of 2: open gives m4,m5, and each getMoreMessage goes two
        // older: m2,m3, then m1, then an empty-data error without a code.
        AppHost.Reply open = host.call("TIMAction", "openSingleConversation", "peerId", "10002", "onePageMessageNumber", "2");
        assertTrue(open.value.toString().startsWith("{\"data\":["));
        assertEquals("m4,m5", texts(open));
        assertEquals("m2,m3", texts(host.call("TIMAction", "getMoreMessage", "onePageMessageNumber", "2")));
        assertEquals("m1", texts(host.call("TIMAction", "getMoreMessage", "onePageMessageNumber", "2")));
        assertEquals("error [] 数据为空", host.call("TIMAction", "getMoreMessage", "onePageMessageNumber", "2").toString());

        // These act on the peer opened above, 10002.
        assertEquals("ok ok", host.call("TIMAction", "sendMessageText", "text", "s1").toString());
        assertEquals("ok ok", host.call("TIMAction", "sendMessageCustom", "json", "{\"action\":\"resume\"}").toString());
        assertEquals("ok ok", host.call("TIMAction", "saveMessageText", "text", "s2", "sender", "10002").toString());
        assertEquals("ok ok", host.call("TIMAction", "saveMessageCustom", "json", "{\"action\":\"offer\"}", "sender", "10001").toString());
        // saveMessageText needs both text and sender.
        assertEquals("error [] text或sender不能为空", host.call("TIMAction", "saveMessageText", "text", "s3").toString());
        String page = host.call("TIMAction", "getMessage", "onePageMessageNumber", "4").value.toString();
        // For saved messages isSelf follows sender: s2 from 10002 is false, and the offer saved as
        // 10001, the logged-in user, is true.
        assertTrue(page, page.matches(".*\"text\":\"s1\".*\"isSelf\":true.*resume.*\"text\":\"s2\".*\"isSelf\":false.*offer.*\"isSelf\":true.*"));

        TIMMessage last = TIMManager.getInstance().getConversation(com.tencent.imsdk.TIMConversationType.C2C, "10002").getLastMsg();
        // The message is found by uniqueId, and the customStr is set on the same message object
        // the SDK returned.
        assertEquals("ok ok", host.call("TIMAction", "setCustomStr", "uniqueId", String.valueOf(last.getMsgUniqueId()), "customStr", "已读简历").toString());
        assertEquals("已读简历", last.getCustomStr());
        assertEquals("error [] 设置失败", host.call("TIMAction", "setCustomStr", "uniqueId", "1", "customStr", "x").toString());
    }

    @Test
    public void incomingMessagesBecomeEventsAndVideoCallsABroadcast() {
        final List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("videoInterview"));
        loginIm("10001");
        receive("10002", text("你好"));
        // Each incoming text raises two events, the new-message event with the message JSON and
        // then the conversation refresh, so the one before last is checked.
        assertTrue(timEvents.items.get(timEvents.items.size() - 2).matches("收到新消息;\\{\"data\":\\{\"peerId\":\"10002\",\"type\":\"Text\",\"text\":\"你好\".*\\}\\}"));
        assertEquals("会话刷新", timEvents.last());

        int before = timEvents.items.size();
        // An image element raises only the refresh, with no new-message event.
        receive("10002", new TIMImageElem());
        assertEquals("only the refresh", before + 1, timEvents.items.size());

        // A custom videoCall message also sends a local videoInterview broadcast carrying the
        // call's fields as string extras.
        receive("10002", custom("{\"action\":\"videoCall\",\"videoCallData\":{\"roomId\":\"1234\",\"requestUserId\":\"10002\",\"invitedUserId\":\"10001\",\"videoState\":2}}"));
        assertTrue(timEvents.items.get(timEvents.items.size() - 2).startsWith("收到新消息;{\"data\":{\"peerId\":\"10002\",\"type\":\"Custom\",\"customJson\":\"{\\\"action\\\":\\\"videoCall\\\""));
        assertEquals(1, broadcasts.size());
        assertEquals("2", broadcasts.get(0).getStringExtra("videoState"));
        assertEquals("1234", broadcasts.get(0).getStringExtra("roomId"));

        // Custom data that is not JSON is still passed on as customJson, but sends no broadcast.
        receive("10002", custom("not json"));
        assertTrue(timEvents.items.get(timEvents.items.size() - 2).contains("\"customJson\":\"not json\""));
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void blackListAndFriendsOnBothChannels() {
        loginIm("10001");
        // isBlackList answers "ok no" or "ok ok"; blackIds is comma-separated, so "a,b" adds both.
        assertEquals("ok no", host.call("TIMAction", "isBlackList", "peerId", "a").toString());
        assertEquals("ok ok", host.call("TIMAction", "addBlackList", "blackIds", "a,b").toString());
        assertEquals("ok ok", host.call("TIMAction", "isBlackList", "peerId", "b").toString());
        assertEquals("ok ok", host.call("TIMAction", "deleteBlackList", "blackIds", "a").toString());
        assertEquals("ok no", host.call("TIMAction", "isBlackList", "peerId", "a").toString());
        assertEquals("error [] blackIds不能为空", host.call("TIMAction", "addBlackList").toString());
        assertEquals("ok ok", host.call("TIMAction", "addFriend", "friendId", "10002").toString());
        assertEquals("error [] friendId不能为空", host.call("TIMAction", "addFriend").toString());
        // After addFriend 10002 the server side reports 10002 as a friend (1) and 10003 as not
        // (0).
        assertEquals("[1, 0]", friends("10002", "10003"));

        host.call("TIMAction", "addBlackList", "blackIds", "40001");
        int before = timEvents.items.size();
        // Messages from a black-listed peer raise no events and are not counted as unread; once
        // the peer is removed, they are.
        receive("40001", text("拉黑后"));
        assertEquals("nothing from a black-listed peer", before, timEvents.items.size());
        assertEquals("ok unReadMessageNum:0", host.call("TIMAction", "getTotalUnReadCount").toString());
        host.call("TIMAction", "deleteBlackList", "blackIds", "40001");
        receive("40001", text("移出后"));
        assertEquals("ok unReadMessageNum:1", host.call("TIMAction", "getTotalUnReadCount").toString());

        receive("10003", text("你好"));
        host.call("TimC2CAction", "openC2CConversation", "peerId", "10003", "onePageMessageNumber", "5");
        // TimC2CAction's black-list and friend calls take no ids and act on the open peer 10003,
        // and the black list is the same one TIMAction sees.
        assertEquals("ok no", host.call("TimC2CAction", "isBlackList").toString());
        assertEquals("ok ok", host.call("TimC2CAction", "addBlackList").toString());
        assertEquals("ok ok", host.call("TIMAction", "isBlackList", "peerId", "10003").toString());
        assertEquals("ok ok", host.call("TimC2CAction", "deleteBlackList").toString());
        assertEquals("ok no", host.call("TimC2CAction", "isBlackList").toString());
        assertEquals("ok ok", host.call("TimC2CAction", "addFriend").toString());
        assertEquals("[1, 1]", friends("10002", "10003"));
        host.call("TimC2CAction", "closeC2CConversation");
        // With the conversation closed there is no peer, so addFriend fails.
        assertEquals("error [] 添加好友:peerId为空", host.call("TimC2CAction", "addFriend").toString());
        assertEquals("ok ok", host.call("TIMAction", "logout").toString());
        // After logout the SDK's error code and text come back as the reply's error.
        assertEquals("error [6014] not logged in", host.call("TIMAction", "isBlackList", "peerId", "a").toString());
    }
}
