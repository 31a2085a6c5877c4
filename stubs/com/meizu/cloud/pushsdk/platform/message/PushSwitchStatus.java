/*
 * Stand-in for the Meizu push SDK (a vendor service that is not here): a plain stand-in. The service
 * answers the app with broadcasts to its MzPushMessageReceiver, one action per callback.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
    private final boolean notificationOn;
    private final boolean throughOn;

    public PushSwitchStatus(boolean notificationOn, boolean throughOn) {
        this.notificationOn = notificationOn;
        this.throughOn = throughOn;
    }

    @Override
    public String toString() {
        return "PushSwitchStatus{notificationOn=" + notificationOn + ", throughOn=" + throughOn + "}";
    }
}
