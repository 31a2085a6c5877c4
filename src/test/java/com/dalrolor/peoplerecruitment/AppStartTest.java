package com.dalrolor.peoplerecruitment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @After
    public void tearDown() throws Exception {
        AppHost.reset();
    }

    @Test
    public void startRegistersEveryChannel() {
        AppHost host = AppHost.start();
        assertEquals("[opened MainActivity]", host.log.toString());
        assertEquals(0, AppData.appKilled);
        for (String channel : new String[]{"TIMAction", "TIMEventChannel", "TimC2CAction", "TimC2CEventChannel", "TRTCCloud",
                "NotificationAction", "PushAction", "PushEventChannel", "SystemAction"}) {
            assertNotNull(channel, host.main().getFlutterView().getMessageHandler(AppHost.PREFIX + channel));
        }
    }
}
