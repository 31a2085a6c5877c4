/*
 * Stand-in for the Huawei HMS agent (a device service that is not here): result codes only, 0 once
 * initialised and an error code before.
 */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
