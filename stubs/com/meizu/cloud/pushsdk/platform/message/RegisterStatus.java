/*
 * Stand-in for the Meizu push SDK (a vendor service that is not here): a plain stand-in. The service
 * answers the app with broadcasts to its MzPushMessageReceiver, one action per callback.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }

    @Override
    public String toString() {
        return "RegisterStatus{pushId=" + pushId + "}";
    }
}
