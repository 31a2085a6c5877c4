package com.dalrolor.peoplerecruitment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class AppStartTest extends AppTest {

    @Test
    public void startRegistersEveryChannel() {
        assertEquals("[opened MainActivity]", host.log.toString());
        assertEquals(0, AppData.appKilled);
        for (String channel : new String[]{"TIMAction", "TIMEventChannel", "TimC2CAction", "TimC2CEventChannel", "TRTCCloud",
                "NotificationAction", "PushAction", "PushEventChannel", "SystemAction"}) {
            assertNotNull(channel, host.main().getFlutterView().getMessageHandler(AppHost.PREFIX + channel));
        }
    }
}
