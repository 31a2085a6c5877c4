/*
 * Stand-in for the Meizu push SDK (a vendor service that is not here): a plain stand-in. The service
 * answers the app with broadcasts to its MzPushMessageReceiver, one action per callback.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
    private final String tags;

    public SubTagsStatus(String tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "SubTagsStatus{tags=" + tags + "}";
    }
}
