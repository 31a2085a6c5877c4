/*
 * Drives the push paths through the test host: a vendor-channel notice opening PopupPushActivity,
 * Alibaba push broadcasts, and Meizu registration and pass-through broadcasts. Each test checks
 * what reaches the Flutter side on PushEventChannel, what the host's activity log records and
 * which token ends up in Agoo and the IM SDK. The log already starts with MainActivity opened by
 * the host that AppTest sets up. The first test attaches its listener only after the popup, yet
 * still expects the click event there.
 */
package com.dalrolor.peoplerecruitment;

import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.dalrolor.peoplerecruitment.activity.PopupPushActivity;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.tencent.imsdk.TIMManager;

import org.android.agoo.control.NotifManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 4: notices opened through a vendor channel, Alibaba push and Meizu push. */
public class PushTest extends AppTest {

    /**
     * Starts PopupPushActivity the way a vendor channel would after a notice tap, with a fixed
     * title and summary. A null extraMap leaves the extra off entirely, which is a different case
     * from an extraMap that has no appLink.
     */
    private void popup(String extraMap) {
        Intent intent = new Intent(MyApp.getInstance(), PopupPushActivity.class).putExtra("title", "面试提醒").putExtra("summary", "明天十点");
        host.startActivity(extraMap == null ? intent : intent.putExtra("extraMap", extraMap));
    }

    @Test
    public void vendorNoticeOpensMainActivityWithThePushMessage() {
        popup("{\"appLink\":\"app://interview/7\"}");
        // In the expected log the popup opens MainActivity and then closes itself, so the popup
        // only passes the notice on.
        assertEquals("[opened MainActivity, opened PopupPushActivity, opened MainActivity, closed PopupPushActivity]", host.log.toString());
        AppHost.Events events = host.listen("PushEventChannel");
        // The event carries the summary under content and the appLink taken from extraMap; its
        // type is notificationClick.
        assertEquals("{\"type\":\"notificationClick\",\"title\":\"面试提醒\",\"content\":\"明天十点\",\"appLink\":\"app://interview/7\"}", events.last());

        // Neither an extraMap without appLink nor a missing extraMap may give MainActivity a
        // pushMessage extra or produce an event. Slicing the log from the size before each popup
        // isolates that popup's three entries.
        for (String extraMap : new String[]{"{\"other\":\"x\"}", null}) {
            int before = host.log.size();
            popup(extraMap);
            assertEquals("[opened PopupPushActivity, opened MainActivity, closed PopupPushActivity]", host.log.subList(before, host.log.size()).toString());
            assertFalse(host.main().getIntent().hasExtra("pushMessage"));
        }
        assertTrue(host.listen("PushEventChannel").items.isEmpty());
    }

    @Test
    public void alibabaMessagesReachFlutterAndAreKept() {
        AppHost.Events events = host.listen("PushEventChannel");
        // MESSAGE_RECEIVED is expected to reach Flutter as servicePushMessage with an empty
        // appLink, and to be kept.
        host.broadcast(new Intent(MessageReceiver.ACTION_MESSAGE_RECEIVED).putExtra("messageId", "m1").putExtra("title", "新职位").putExtra("content", "有 3 个新职位"));
        String message = "{\"type\":\"servicePushMessage\",\"title\":\"新职位\",\"content\":\"有 3 个新职位\",\"appLink\":\"\"}";
        assertEquals(message, events.last());
        // getPushMessageList is expected to return the kept messages, here just the one, inside a
        // data array.
        assertEquals("ok {\"data\":[" + message + "]}", host.call("PushAction", "getPushMessageList").toString());

        host.broadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).putExtra("title", "t").putExtra("summary", "s").putExtra("extraMap", "{\"appLink\":\"app://job/3\"}"));
        // An opened notice that has extraMap gives an event with an empty type, unlike the
        // notificationClick sent from the vendor popup.
        assertEquals("{\"type\":\"\",\"title\":\"t\",\"content\":\"s\",\"appLink\":\"app://job/3\"}", events.last());
        host.broadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).putExtra("title", "t2").putExtra("summary", "s2"));
        // Without extraMap the open produces no event, so the count stays at the two events above.
        assertEquals("opened without extras is only logged", 2, events.items.size());
    }

    @Test
    public void meizuTokenGoesToAgooAndImAndPassThroughReachesTheReceiver() {
        // The IM is logged in first because the test expects the Meizu push id to become the IM
        // offline push token.
        loginIm("10001");
        // An empty pushId must be ignored, so neither Agoo nor the IM receives a token.
        host.broadcast(new Intent(MzPushMessageReceiver.ACTION_REGISTER_STATUS).putExtra("pushId", ""));
        assertNull(NotifManager.getReportedToken("MZ_TOKEN"));
        assertNull(TIMManager.getInstance().getOfflinePushToken());
        host.broadcast(new Intent(MzPushMessageReceiver.ACTION_REGISTER_STATUS).putExtra("pushId", "MZ-42"));
        assertEquals("MZ-42", NotifManager.getReportedToken("MZ_TOKEN"));
        assertEquals("MZ-42", TIMManager.getInstance().getOfflinePushToken().getToken());

        AppHost.Events events = host.listen("PushEventChannel");
        // Pass-through text may come under message or under content. A broadcast with neither is
        // dropped, and a message that is itself JSON is read for its title and content.
        host.broadcast(new Intent(MzPushMessageReceiver.ACTION_MESSAGE).putExtra("message", "透传一").putExtra("platformExtra", "{}"));
        assertTrue(events.last(), events.last().contains("\"content\":\"透传一\""));
        host.broadcast(new Intent(MzPushMessageReceiver.ACTION_MESSAGE).putExtra("content", "透传二"));
        assertTrue(events.last(), events.last().contains("\"content\":\"透传二\""));
        host.broadcast(new Intent(MzPushMessageReceiver.ACTION_MESSAGE).putExtra("other", "x"));
        assertEquals("no content: nothing passed on", 2, events.items.size());
        host.broadcast(new Intent(MzPushMessageReceiver.ACTION_MESSAGE).putExtra("message", "{\"title\":\"魅族透传\",\"content\":\"透传内容\"}"));
        assertTrue(events.last(), events.last().contains("\"title\":\"魅族透传\",\"content\":\"透传内容\""));
    }

    @Test
    public void appRegistersWithMeizuOnMeizuPhones() {
        // Setting the manufacturer and running onCreate again makes the app take its Meizu branch.
        // pump then runs the posted work, so the registration broadcast is sent before it is read.
        ShadowBuild.setManufacturer("Meizu");
        MyApp.getInstance().onCreate();
        host.pump();
        String pushId = null;
        // Robolectric records the broadcasts the app sent, and the last register-status broadcast
        // supplies the push id. That id must be non-empty and must equal the token reported to
        // Agoo.
        for (Intent intent : shadowOf(MyApp.getInstance()).getBroadcastIntents()) {
            if (MzPushMessageReceiver.ACTION_REGISTER_STATUS.equals(intent.getAction())) {
                pushId = intent.getStringExtra("pushId");
            }
        }
        assertFalse(pushId.isEmpty());
        assertEquals(pushId, NotifManager.getReportedToken("MZ_TOKEN"));
    }
}
