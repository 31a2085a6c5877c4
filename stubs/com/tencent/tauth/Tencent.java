/*
 * Stand-in for the Tencent QQ open SDK (a share and sign-in service that is not here): a plain
 * stand-in. shareToQQ hands the share to the QQ app when it is installed and reports onComplete,
 * and reports onError otherwise: never a success without the app.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Reports onComplete as soon as QQ starts; the QQ SDK reports QQ's result through
     * onActivityResult.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (activity == null || !installed(activity)) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ未安装", "package " + QQ_PACKAGE + " not found"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra("appId", appId);
        intent.putExtras(params);
        activity.startActivity(intent);
        listener.onComplete(params);
    }

    private static boolean installed(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
