/*
 * MyApp runs once when the process starts. It stores itself in a static field that other classes
 * reach through getInstance, and it tracks the foreground Activity through lifecycle callbacks. It
 * then creates the notification channel and starts Alibaba Cloud push, Huawei HMS and, on Meizu
 * phones, Meizu push. Bugly and Sensors are set up last. Each step reads its settings from
 * manifest meta-data through getMetaData, and the optional steps return early when their value is
 * blank.
 */
package com.dalrolor.peoplerecruitment;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dalrolor.peoplerecruitment.uitls.LogUtils;
import com.dalrolor.peoplerecruitment.uitls.StringUtils;
import com.huawei.android.hms.agent.HMSAgent;
import com.meizu.cloud.pushsdk.PushManager;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.utils.IMFunc;

/**
 * Application：推送通知渠道、阿里云推送、华为 HMS、魅族推送、Bugly 与神策的初始化，并记住前台的 Activity。
 * id、key 与地址都是 manifest 的 meta-data
 */
public class MyApp extends Application {
    /**
     * Stays null until onCreate runs, so getInstance must not be used before the Application
     * exists.
     */
    private static MyApp instance;
    private Activity currentActivity;

    public static MyApp getInstance() {
        return instance;
    }

    /** 当前在前台的 Activity */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The field is set on both create and resume, so after the user goes back, the
                // Activity that is resumed becomes current again.
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Covers returning to an Activity that was already created, where
                // onActivityCreated does not fire again.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only clears the field when the destroyed Activity is the current one, so
                // destroying a background Activity keeps the foreground reference.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });

        // These calls run after the callbacks are registered, so Activities opened later are still
        // tracked.
        createNotificationChannel();
        initPush();
        initBugly();
        initSensors();
    }

    /** 推送通知渠道：id 为 push_channel_id，名字为 app_name */
    private void createNotificationChannel() {
        String channelId = getMetaData("push_channel_id");
        String appName = getMetaData("app_name");
        // NotificationChannel exists only from Android 8.0 (API 26). A missing meta-data key
        // reaches here as "null", which stringIsNull treats as blank, so the method returns
        // without a channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || StringUtils.stringIsNull(channelId) || StringUtils.stringIsNull(appName)) {
            return;
        }
        // IMPORTANCE_HIGH lets notifications on this channel make sound and show as heads-up.
        NotificationChannel channel = new NotificationChannel(channelId, appName, NotificationManager.IMPORTANCE_HIGH);
        channel.setShowBadge(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    private void initPush() {
        //阿里云推送
        PushServiceFactory.init(this);
        // Registration is asynchronous, and both outcomes are only written to the log.
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                showLog("阿里云推送注册成功:deviceId:", response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                showLog("阿里云推送注册失败:", errorCode + ":" + errorMessage);
            }
        });
        //华为 HMS，MainActivity 在华为手机上连接
        HMSAgent.init(this);
        //魅族推送，结果回调到 MeiZuMsgReceiver
        if (IMFunc.isBrandMeizu()) {
            // Both values are passed exactly as getMetaData returned them, with no blank check.
            PushManager.register(this, getMetaData("meizu_app_id"), getMetaData("meizu_app_key"));
        }
    }

    private void initBugly() {
        String appId = getMetaData("bugly_app_id");
        if (StringUtils.stringIsNull(appId)) {
            return;
        }
        // The server URL is set before initCrashReport so that the SDK reports to it from the
        // start.
        CrashReport.setServerUrl(getMetaData("bugly_server_url"));
        // 可调试的包打开 Bugly 的日志
        CrashReport.initCrashReport(getApplicationContext(), appId, (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    private void initSensors() {
        String serverUrl = getMetaData("sensors_server_url");
        if (StringUtils.stringIsNull(serverUrl)) {
            return;
        }
        // Runs only when sensors_server_url is present, so builds without that key have no
        // analytics.
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(serverUrl));
    }

    private String getMetaData(String key) {
        try {
            // String.valueOf turns a missing key into "null" and a number into its text. For
            // example, an integer meta-data value of 123 becomes "123".
            return String.valueOf(getPackageManager().getApplicationInfo(getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData.get(key));
        } catch (Exception e) {
            // Any failure returns "", for example a null metaData bundle when the manifest
            // declares none, so callers only ever see a blank value.
            return "";
        }
    }

    private static void showLog(String text, String content) {
        LogUtils.e("MyApp:", text + content);
    }
}
