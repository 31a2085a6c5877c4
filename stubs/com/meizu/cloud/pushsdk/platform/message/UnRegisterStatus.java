/*
 * Stand-in for the Meizu push SDK (a vendor service that is not here): a plain stand-in. The service
 * answers the app with broadcasts to its MzPushMessageReceiver, one action per callback.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
    private final boolean success;

    public UnRegisterStatus(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "UnRegisterStatus{success=" + success + "}";
    }
}
