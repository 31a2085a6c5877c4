/*
 * Stand-in for the Huawei HMS agent (a device service that is not here): result codes only, 0 once
 * initialised and an error code before.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    private static final int AGENT_SUCCESS = 0;
    private static final int AGENT_NOT_INITIALIZED = -1000;

    private static Application application;

    public static boolean init(Application app) {
        application = app;
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(application == null ? AGENT_NOT_INITIALIZED : AGENT_SUCCESS);
    }

    public static final class Push {
        public static void getToken(GetTokenHandler handler) {
            handler.onResult(application == null ? AGENT_NOT_INITIALIZED : AGENT_SUCCESS);
        }
    }
}
