/*
 * Stand-in for the Tencent IM SDK (a server and a native library that cannot be had here): a small
 * working replacement in process, for the one logged-in user. Callbacks come synchronously.
 */
package com.tencent.imsdk;

/** 厂商推送 token 与其证书 id */
public class TIMOfflinePushToken {
    private final String token;

    /**
     * bussid is not kept here, unlike in the SDK.
     */
    public TIMOfflinePushToken(long bussid, String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
