/*
 * Stand-in for the Meizu push SDK (a vendor service that is not here): a plain stand-in. The service
 * answers the app with broadcasts to its MzPushMessageReceiver, one action per callback.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
    private final String alias;

    public SubAliasStatus(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        return "SubAliasStatus{alias=" + alias + "}";
    }
}
