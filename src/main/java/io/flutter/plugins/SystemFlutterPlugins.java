/*
 * Bridges a Flutter method channel to Android system helpers: notification checks, APK update and
 * install steps, crash reporting through Bugly, QQ sharing through the Tencent SDK, opening a PDF
 * screen and reading SensorsData preset properties. registerWith installs one handler that
 * dispatches on call.method. When a required string argument is missing, the handler answers with
 * an error whose code is empty. Other work goes to SystemUtils or to local helpers. The singleton
 * keeps one Tencent instance and the pending share result between calls, and shareQQ relies on
 * shareResult being set just before it runs so that each BaseUiListener captures the right reply.
 */
package io.flutter.plugins;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dalrolor.peoplerecruitment.MyApp;
import com.dalrolor.peoplerecruitment.activity.OpenPdfActivity;
import com.dalrolor.peoplerecruitment.uitls.LogUtils;
import com.dalrolor.peoplerecruitment.uitls.StringUtils;
import com.dalrolor.peoplerecruitment.uitls.SystemUtils;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

public class SystemFlutterPlugins {
    /**
     * Created on the first getInstance call and reused afterward, so tencent and shareResult
     * persist across calls to registerWith.
     */
    private static SystemFlutterPlugins INSTANCE;
    /**
     * Must equal the channel name used on the Dart side, or calls never reach this handler.
     */
    private final String CHANNEL_ACTION = "io.flutter.plugins/Android/SystemAction";//系统操作
    /**
     * Created by the first shareQQ call with that call's qqId; later calls reuse it even if they
     * pass a different qqId.
     */
    private Tencent tencent;
    /**
     * Result of the most recent shareQQ call, read by the next BaseUiListener that is constructed.
     */
    private MethodChannel.Result shareResult;


    public static SystemFlutterPlugins getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SystemFlutterPlugins();
        }
        return INSTANCE;
    }

    /**
     * Each call creates a new MethodChannel on messenger; registering the same channel name again
     * replaces the previous handler.
     */
    public void registerWith(BinaryMessenger messenger) {

        //MethodChannel 系统操作
        new MethodChannel(messenger, CHANNEL_ACTION).setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                if ("logE".equals(call.method)) {
                    String tag = call.argument("tag");
                    String msg = call.argument("msg");
                    // Both tag and msg must be present; otherwise the call returns without
                    // logging.
                    if (StringUtils.objectIsNull(tag) || StringUtils.objectIsNull(msg)) {
                        return;
                    }
                    Log.e(tag, msg);
                } else if ("checkNotificationOpen".equals(call.method)) {
                    // Answers "ok" when notifications are enabled, else sends an error with an
                    // empty code and the message "no", so Dart sees the disabled case as a
                    // PlatformException.
                    if (SystemUtils.checkNotificationOpen(MyApp.getInstance().getCurrentActivity())) {
                        result.success("ok");
                    } else {
                        result.error("", "no", "");
                    }
                } else if ("openNotificationSetting".equals(call.method)) {
                    SystemUtils.openNotificationSetting(MyApp.getInstance().getCurrentActivity());
                } else if ("checkNewestApkExists".equals(call.method)) {
                    String apkPath = call.argument("apkPath");
                    String md5Value = call.argument("md5Value");
                    // Both arguments are required; SystemUtils receives result and sends the reply
                    // itself.
                    if (StringUtils.stringIsNull(apkPath) || StringUtils.stringIsNull(md5Value)) {
                        result.error("", "apkPath或md5Value不能为空", "");
                        return;
                    }
                    SystemUtils.checkNewestApkExists(apkPath, md5Value, result);
                } else if ("checkCanRequestPackageInstalls".equals(call.method)) {
                    SystemUtils.checkCanRequestPackageInstalls(MyApp.getInstance().getCurrentActivity(), result);
                } else if ("startInstallPermissionSettingActivity".equals(call.method)) {
                    SystemUtils.startInstallPermissionSettingActivity(MyApp.getInstance().getCurrentActivity(), result);
                } else if ("install".equals(call.method)) {
                    String apkPath = call.argument("apkPath");
                    if (StringUtils.stringIsNull(apkPath)) {
                        result.error("", "apkPath不能为空", "");
                        return;
                    }
                    SystemUtils.install(MyApp.getInstance().getCurrentActivity(), apkPath);
                } else if ("postCatchedException".equals(call.method)) {
                    String exception = call.argument("exception");
                    if (StringUtils.stringIsNull(exception)) {
                        result.error("", "exception不能为空", "");
                        return;
                    }
                    postCatchedException(exception);
                } else if ("shareQQ".equals(call.method)) {
                    String qqId = call.argument("qqId");
                    String type = call.argument("type");
                    String title = call.argument("title");
                    String content = call.argument("content");
                    String url = call.argument("url");
                    String logo = call.argument("logo");
                    if (StringUtils.stringIsNull(qqId) || StringUtils.stringIsNull(type) || StringUtils.stringIsNull(title) || StringUtils.stringIsNull(content) || StringUtils.stringIsNull(url) || StringUtils.stringIsNull(logo)) {
                        result.error("", "参数不能为空", "");
                        return;
                    }
                    // Kept so the share listener made next can answer later; each listener keeps
                    // the result of its own share.
                    shareResult = result;
                    shareQQ(qqId, type, title, content, url, logo);
                } else if ("openPdf".equals(call.method)) {
                    String path = call.argument("path");
                    String url = call.argument("url");
                    if (StringUtils.stringIsNull(path) || StringUtils.stringIsNull(url)) {
                        result.error("", "path或url不能为空", "");
                        return;
                    }
                    Intent intent = new Intent(MyApp.getInstance().getApplicationContext(), OpenPdfActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("path", path);
                    intent.putExtra("url", url);
                    MyApp.getInstance().startActivity(intent);
                } else if ("getEnvironmentFlavor".equals(call.method)) {
                    // Fixed value for this build, not read from any configuration.
                    result.success("distribution");
                } else if ("getPresetProperties".equals(call.method)) {
                    // Sent as a JSON string, so the Dart side must decode it.
                    JSONObject jsonObject = SensorsDataAPI.sharedInstance().getPresetProperties();
                    showLog("android presetProperties", jsonObject.toString());
                    result.success(jsonObject.toString());
                }
            }
        });
    }

    //上报异常
    private void postCatchedException(String exception) {
        showLog("上报异常:exception:", exception);
        // Wrapping the text in a new Exception lets Bugly record it as a handled exception; its
        // stack trace is this Java call site, not the Dart one.
        CrashReport.postCatchedException(new Exception(exception));
    }

    private void shareQQ(String qqId, String type, String title, String content, String url, String logo) {
        if (tencent == null) {
            tencent = Tencent.createInstance(qqId, MyApp.getInstance().getApplicationContext());
        }
        // Type "1" shares to QQ; type "2" adds cflag 1, which the code's comment marks as a QQ
        // Zone share; any other value starts no share.
        if ("1".equals(type)) {
            //分享qq
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", url);
            params.putString("imageUrl", logo);
            // A new listener per share captures the current shareResult at construction.
            tencent.shareToQQ(MyApp.getInstance().getCurrentActivity(), params, new BaseUiListener());
        } else if ("2".equals(type)) {
            //分享qq空间
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putInt("cflag", 1);
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", url);
            params.putString("imageUrl", logo);
            tencent.shareToQQ(MyApp.getInstance().getCurrentActivity(), params, new BaseUiListener());
        }
    }

    /**
     * Completes the shareResult of the share it was made for, so a second share started before
     * the first is answered does not take the first one's reply.
     */
    private class BaseUiListener implements IUiListener {
        /**
         * Initialized when new BaseUiListener() runs inside shareQQ, so it reads the value
         * assigned in onMethodCall just before; calling shareQQ without that assignment would
         * capture the previous share's result.
         */
        private final MethodChannel.Result shareResult = SystemFlutterPlugins.this.shareResult;

        @Override
        public void onComplete(Object response) {
            showLog("分享成功:", "");
            // Null only if a listener is built before any share call has set the field; then
            // logging is the only effect.
            if (shareResult == null) {
                return;
            }
            shareResult.success("ok");
        }

        @Override
        public void onError(UiError uiError) {
            // The SDK's errorMessage and errorDetail become the message and details of the Dart
            // error.
            showLog("分享失败:", uiError.errorMessage + " -> " + uiError.errorDetail);
            if (shareResult == null) {
                return;
            }
            shareResult.error("", uiError.errorMessage, uiError.errorDetail);
        }

        /**
         * Cancelling answers with an error, so the Dart future for that share completes.
         */
        @Override
        public void onCancel() {
            showLog("分享取消:", "");
            if (shareResult == null) {
                return;
            }
            shareResult.error("", "分享取消", "");
        }
    }

    /**
     * Joins text and content into one message under the class tag.
     */
    private static void showLog(String text, String content) {
        LogUtils.e("SystemFlutterPlugins:", text + content);
    }
}
