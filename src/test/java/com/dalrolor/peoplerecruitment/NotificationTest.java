/*
 * Tests NotificationAction in three ways. showNotification posts a notice on push_channel; when
 * extraMap is given, tapping it sends the notice's data to Dart on PushEventChannel. The progress
 * calls keep one notice on push_channel_download, updated in place. Nothing is posted while
 * notifications are turned off. notifications() gives Robolectric's shadow of the system
 * NotificationManager, which lists what was posted.
 */
package com.dalrolor.peoplerecruitment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: local notifications through NotificationAction. */
public class NotificationTest extends AppTest {

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void shownNoticeOpensThroughTheReceiver() throws Exception {
        AppHost.Events events = host.listen("PushEventChannel");
        assertEquals("ok ok", host.call("NotificationAction", "showNotification", "title", "视频面试", "content", "张经理邀请您视频面试",
                "extraMap", "{\"videoCallAndroidQ\":\"1\"}").toString());
        List<Notification> all = notifications().getAllNotifications();
        assertEquals(1, all.size());
        Notification notice = all.get(0);
        assertEquals("push_channel", notice.getChannelId());
        assertEquals("视频面试", notice.extras.getString(Notification.EXTRA_TITLE));
        // The posts are a second apart, and the count of 2 shows the second did not replace the
        // first.
        Thread.sleep(1000);
        host.call("NotificationAction", "showNotification", "title", "笔试", "content", "新的通知", "extraMap", "{\"videoCallAndroidQ\":\"1\"}");
        assertEquals(2, notifications().getAllNotifications().size());
        // Tapping the older notice after a newer one was posted still sends its own title and
        // content, with empty type and appLink.
        notice.contentIntent.send();
        host.pump();
        assertEquals("the older notice keeps its own content", "{\"type\":\"\",\"title\":\"视频面试\",\"content\":\"张经理邀请您视频面试\",\"appLink\":\"\"}", events.last());

        Thread.sleep(1000);
        host.call("NotificationAction", "showNotification", "title", "普通", "content", "无参数");
        assertEquals(3, notifications().getAllNotifications().size());
        Notification plain = null;
        for (Notification n : notifications().getAllNotifications()) {
            if ("普通".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                plain = n;
            }
        }
        assertNotNull(plain);
        // Without extraMap the notice has no content intent, so tapping it does nothing.
        assertNull("no extraMap: no click action", plain.contentIntent);
        assertEquals("ok ok", host.call("NotificationAction", "clearNotificationAll").toString());
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void downloadProgressIsOneNoticeUpdatedInPlace() {
        // init only creates the download channel and posts nothing; the first update posts notice
        // 10101, and later updates replace it.
        assertEquals("ok ok", host.call("NotificationAction", "initNotificationProgress", "title", "下载", "content", "0%", "max", "100", "progress", "0").toString());
        assertNotNull(((NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("push_channel_download"));
        assertTrue(notifications().getAllNotifications().isEmpty());
        host.call("NotificationAction", "updateNotificationProgress", "title", "下载", "content", "30%", "max", "100", "progress", "30");
        host.call("NotificationAction", "updateNotificationProgress", "title", "下载", "content", "60%", "max", "100", "progress", "60");
        assertEquals(1, notifications().getAllNotifications().size());
        Notification notice = notifications().getNotification(10101);
        assertEquals("push_channel_download", notice.getChannelId());
        assertEquals(60, notice.extras.getInt(Notification.EXTRA_PROGRESS));
        // An update needs both max and progress.
        assertEquals("error [] max或progress不能为空", host.call("NotificationAction", "updateNotificationProgress", "max", "100").toString());
        host.call("NotificationAction", "clearNotificationProgress");
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void nothingIsPostedWhileNotificationsAreOff() {
        // With notifications disabled, neither a notice nor a progress update is posted.
        notifications().setNotificationsEnabled(false);
        host.call("NotificationAction", "showNotification", "title", "t", "content", "c");
        host.call("NotificationAction", "updateNotificationProgress", "title", "t", "content", "c", "max", "10", "progress", "1");
        assertTrue(notifications().getAllNotifications().isEmpty());
    }
}
