/*
 * Keeps the latest vendor push token in a lazily created singleton and hands it to the IM SDK for
 * offline push. setThirdPushToken only stores the token. setPushTokenToTIM forwards it, together
 * with the certificate id from meta-data, and does so only once a token is stored and IM reports a
 * logged-in user. Callers therefore need to call it after both the token has arrived and login has
 * finished; calling it too early just logs and returns.
 */
package com.dalrolor.peoplerecruitment.receiver;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalrolor.peoplerecruitment.MyApp;
import com.dalrolor.peoplerecruitment.uitls.LogUtils;
import com.dalrolor.peoplerecruitment.uitls.StringUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;

/**
 * 厂商推送 token 的保存与上报 IM
 */
public class ThirdPushTokenMgr {
    private static ThirdPushTokenMgr instance;
    private String thirdPushToken;

    public static ThirdPushTokenMgr getInstance() {
        // Created on first use and then reused for the life of the process.
        if (instance == null) {
            instance = new ThirdPushTokenMgr();
        }
        return instance;
    }

    public void setThirdPushToken(String token) {
        this.thirdPushToken = token;
    }

    /**
     * 有 token 且 IM 已登录时，把 token 交给 IM 做离线推送
     */
    public void setPushTokenToTIM() {
        // stringIsNull also rejects whitespace and the literal text "null".
        if (StringUtils.stringIsNull(thirdPushToken)) {
            showLog("setPushTokenToTIM:", "token为空");
            return;
        }
        if (StringUtils.stringIsNull(TIMManager.getInstance().getLoginUser())) {
            showLog("setPushTokenToTIM:", "IM未登录");
            return;
        }
        // Stays 0 when the key is absent, because Bundle.getInt returns 0 by default, or when
        // reading the meta-data throws.
        long bussId = 0;
        try {
            // 证书 id 来自 manifest 的 meta-data "tim_push_buss_id"
            ApplicationInfo app = MyApp.getInstance().getPackageManager().getApplicationInfo(MyApp.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            bussId = app.metaData.getInt("tim_push_buss_id");
        } catch (Exception ignored) {
        }
        // The outcome is only logged; a failed upload is not retried here.
        TIMManager.getInstance().setOfflinePushToken(new TIMOfflinePushToken(bussId, thirdPushToken), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                showLog("setOfflinePushToken:onError:", "code:" + code + ",desc:" + desc);
            }

            @Override
            public void onSuccess() {
                showLog("setOfflinePushToken:", "onSuccess");
            }
        });
    }

    private static void showLog(String text, String content) {
        LogUtils.e("ThirdPushTokenMgr:", text + content);
    }
}
