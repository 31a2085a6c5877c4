/*
 * Tests the C2C channel TimC2CAction, which works on one open conversation at a time.
 * openC2CConversation picks the peer and the first page. Later sends, saves, paging, black-list
 * and friend calls act on that peer until it is closed or another is opened. A send answers at
 * once with a placeholder in state Sending and reports the outcome as an event on
 * TimC2CEventChannel. Reopening a peer with nothing new answers from a cache. field reads single
 * values out of the JSON replies without parsing them.
 */
package com.dalrolor.peoplerecruitment;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 12: the C2C conversation on TimC2CAction. */
public class ImC2CTest extends AppTest {

    private static String field(String json, String name) {
        // Matches "name": with an optional quote, then the value up to the next comma, quote or
        // brace. For {"msgId":"7","n":3}, field(json, "msgId") gives 7 and field(json, "n") gives
        // 3; an absent name gives null.
        Matcher m = Pattern.compile("\"" + name + "\":\"?([^,\"}]*)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void sendAnswersThePlaceholderThenASendStatusEvent() {
        loginIm("10001");
        receive("10002", text("你好"));
        AppHost.Events events = host.listen("TimC2CEventChannel");
        // The first page holds the received text, and each message starts with its type.
        assertTrue(host.call("TimC2CAction", "openC2CConversation", "peerId", "10002", "onePageMessageNumber", "20").value.toString()
                .startsWith("{\"messageList\":[{\"type\":\"Text\",\"text\":\"你好\""));

        String placeholder = host.call("TimC2CAction", "sendMessageText", "text", "您好").value.toString();
        assertEquals("Sending", field(placeholder, "messageStatus"));
        // The status event repeats the placeholder's msgId, which ties it to the placeholder, and
        // carries the uniqueId of the message now last in the SDK conversation.
        assertEquals("SendSucc", field(events.last(), "messageStatus"));
        assertEquals(field(placeholder, "msgId"), field(events.last(), "msgId"));
        assertEquals(String.valueOf(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10002").getLastMsg().getMsgUniqueId()), field(events.last(), "uniqueId"));

        host.call("TIMAction", "logout");
        placeholder = host.call("TimC2CAction", "sendMessageText", "text", "还在吗").value.toString();
        // After logout the send still answers with a placeholder; the failure comes as an error
        // event whose message is the placeholder's msgId.
        assertEquals("error [] " + field(placeholder, "msgId"), events.last());
        // With no text the call itself fails, and no placeholder is made.
        assertEquals("error [] 发送消息准备:文本:text不能为空", host.call("TimC2CAction", "sendMessageText").toString());
    }

    @Test
    public void reopeningWithNothingUnreadAnswersFromTheCache() {
        loginIm("10001");
        // Opening without onePageMessageNumber is refused.
        assertEquals("error [] 打开C2C会话:peerId或者onePageMessageNumber不能为空", host.call("TimC2CAction", "openC2CConversation", "peerId", "10002").toString());
        for (String t : new String[]{"m1", "m2", "m3"}) {
            receive("10002", text(t));
        }
        // Marking the three messages read leaves nothing unread, which the cached reopen below
        // depends on.
        host.call("TIMAction", "setReadMessage", "peerId", "10002");
        // A page of 2 gives the newest two, oldest first, and getMoreMessage then reaches m1.
        String first = host.call("TimC2CAction", "openC2CConversation", "peerId", "10002", "onePageMessageNumber", "2").value.toString();
        assertTrue(first, first.matches(".*m2.*m3.*") && !first.contains("m1"));
        assertTrue(host.call("TimC2CAction", "getMoreMessage").value.toString().contains("m1"));
        assertEquals("ok ok", host.call("TimC2CAction", "closeC2CConversation").toString());

        host.call("TIMAction", "openSingleConversation", "peerId", "10002", "onePageMessageNumber", "2");
        host.call("TIMAction", "sendMessageText", "text", "sent elsewhere");
        // Nothing was received since the close, so the reopen answers from the cache: m1 to m3,
        // without the message sent through TIMAction.
        String cached = host.call("TimC2CAction", "openC2CConversation", "peerId", "10002", "onePageMessageNumber", "2").value.toString();
        assertTrue(cached, cached.matches(".*m1.*m2.*m3.*") && !cached.contains("sent elsewhere"));
        host.call("TimC2CAction", "closeC2CConversation");

        receive("10002", text("m4"));
        // The newly received m4 makes the reopen fetch again, so the newest two are now "sent
        // elsewhere" and m4.
        String fresh = host.call("TimC2CAction", "openC2CConversation", "peerId", "10002", "onePageMessageNumber", "2").value.toString();
        assertTrue(fresh, fresh.matches(".*sent elsewhere.*m4.*") && !fresh.contains("m3"));
    }

    @Test
    public void openingAnotherPeerWithoutCloseSwitchesTheConversation() {
        loginIm("10001");
        receive("10002", text("来自10002"));
        receive("10003", text("来自10003"));
        host.call("TimC2CAction", "openC2CConversation", "peerId", "10002", "onePageMessageNumber", "20");
        // Opening 10003 without closing 10002 switches: the page shows only 10003's messages, and
        // the next send goes to 10003.
        String other = host.call("TimC2CAction", "openC2CConversation", "peerId", "10003", "onePageMessageNumber", "20").value.toString();
        assertTrue(other, other.contains("来自10003") && !other.contains("来自10002"));
        host.call("TimC2CAction", "sendMessageText", "text", "发给10003");
        assertEquals("发给10003", ((com.tencent.imsdk.TIMTextElem) TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10003").getLastMsg().getElement(0)).getText());
    }

    @Test
    public void customSaveAndCustomStr() {
        loginIm("10001");
        receive("10002", text("你好"));
        host.call("TimC2CAction", "openC2CConversation", "peerId", "10002", "onePageMessageNumber", "20");
        assertEquals("ok ok", host.call("TimC2CAction", "sendMessageCustom", "json", "{\"action\":\"resume\"}").toString());
        assertEquals("ok ok", host.call("TimC2CAction", "saveMessageText", "text", "旧消息", "sender", "10002").toString());
        assertEquals("ok ok", host.call("TimC2CAction", "saveMessageCustom", "json", "{\"action\":\"offer\"}", "sender", "10001").toString());
        assertEquals("error [] 发送自定义消息:json不能为空", host.call("TimC2CAction", "sendMessageCustom").toString());
        String page = host.call("TimC2CAction", "getMessage").value.toString();
        // Sent and saved messages, text and custom, come back in call order after the received
        // one.
        assertTrue(page, page.matches(".*你好.*resume.*旧消息.*offer.*"));

        String uniqueId = String.valueOf(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10002").getLastMsg().getMsgUniqueId());
        // setCustomStr finds the message by its uniqueId: here the last one, the saved offer.
        assertEquals("ok ok", host.call("TimC2CAction", "setCustomStr", "uniqueId", uniqueId, "customStr", "已处理").toString());
        assertEquals("已处理", TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10002").getLastMsg().getCustomStr());
        // An unknown uniqueId gives the set-failed error.
        assertEquals("error [] 设置消息的自定义字段:设置失败", host.call("TimC2CAction", "setCustomStr", "uniqueId", "1", "customStr", "x").toString());
    }
}
