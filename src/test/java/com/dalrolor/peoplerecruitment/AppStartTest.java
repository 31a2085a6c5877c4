/*
 * Checks what starting the app does before any test step. The start opens the main activity,
 * registers each platform channel on the Flutter view under AppHost.PREFIX, and creates the push
 * notification channel. The second test shows that a token set on ThirdPushTokenMgr reaches the IM
 * SDK on the next start of MainActivity after login. It also shows that a start on a phone whose
 * manufacturer reads HUAWEI connects to HMS.
 */
package com.dalrolor.peoplerecruitment;

import android.content.Intent;

import com.dalrolor.peoplerecruitment.activity.MainActivity;
import com.dalrolor.peoplerecruitment.receiver.ThirdPushTokenMgr;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTest {

    @Test
    public void startRegistersEveryChannel() {
        // AppTest.startApp has already started the host, so the log holds only the opening of
        // MainActivity, and the app has not been killed.
        assertEquals("[opened MainActivity]", host.log.toString());
        assertEquals(0, AppData.appKilled);
        for (String channel : new String[]{"TIMAction", "TIMEventChannel", "TimC2CAction", "TimC2CEventChannel", "TRTCCloud",
                "NotificationAction", "PushAction", "PushEventChannel", "SystemAction"}) {
            assertNotNull(channel, host.main().getFlutterView().getMessageHandler(AppHost.PREFIX + channel));
        }
        android.app.NotificationChannel push = ((android.app.NotificationManager) MyApp.getInstance().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotificationChannel("push_channel");
        assertEquals("招聘", push.getName().toString());
    }

    @Test
    public void startHandsThePushTokenToImAndConnectsHmsOnHuaweiPhones() {
        // Before login no offline push token is set, so the later assertions show that the start
        // set it.
        assertNull(TIMManager.getInstance().getOfflinePushToken());
        loginIm("10001");
        ThirdPushTokenMgr.getInstance().setThirdPushToken("mz-token");
        host.startActivity(new Intent(MyApp.getInstance(), MainActivity.class));
        assertEquals("any phone", "mz-token", TIMManager.getInstance().getOfflinePushToken().getToken());
        ThirdPushTokenMgr.getInstance().setThirdPushToken("hw-token");
        // The manufacturer is set and the log cleared just before the second start, so the
        // asserted lbt_push lines come from that start alone.
        ShadowBuild.setManufacturer("HUAWEI");
        ShadowLog.clear();
        host.startActivity(new Intent(MyApp.getInstance(), MainActivity.class));
        assertEquals("hw-token", TIMManager.getInstance().getOfflinePushToken().getToken());
        String logs = ShadowLog.getLogsForTag("lbt_push").toString();
        assertTrue(logs, logs.contains("huawei push HMS connect end:0") && logs.contains("huawei push get token result code:0"));
    }
}
