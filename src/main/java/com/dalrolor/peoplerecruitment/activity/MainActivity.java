/*
 * Starts the Flutter host screen. On creation it clears the shared AppData.appKilled flag and
 * hands the stored third-party push token to the IM layer. On Huawei devices it also connects HMS
 * and requests a Huawei push token. It then registers the standard plugins and the custom channels
 * for calls, IM, notifications, push and system functions on the Flutter view. The push channel
 * receives the "pushMessage" extra, which is present when the screen is opened by tapping a
 * notification.
 */
package com.dalrolor.peoplerecruitment.activity;

import android.os.Bundle;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.tencent.imsdk.log.QLog;
import com.tencent.imsdk.utils.IMFunc;
import com.dalrolor.peoplerecruitment.AppData;
import com.dalrolor.peoplerecruitment.receiver.ThirdPushTokenMgr;

import io.flutter.app.FlutterActivity;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.plugins.NotificationFlutterPlugins;
import io.flutter.plugins.PushFlutterPlugins;
import io.flutter.plugins.SystemFlutterPlugins;
import io.flutter.plugins.TIMFlutterPlugins;
import io.flutter.plugins.TRTCFlutterPlugins;
import io.flutter.plugins.TimC2CFlutterPlugins;

public class MainActivity extends FlutterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before the plugin registration below, because that binds to getFlutterView(),
        // which exists only after the base class has created it.
        super.onCreate(savedInstanceState);

        AppData.appKilled = 0;

        initPushToken();

        registerCustomPlugin();

    }

    /**
     * 初始化消息推送
     */
    private void initPushToken(){
        // The stored token is passed to the IM layer on every brand; the Huawei-specific steps
        // below only add to it.
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();

        // 华为手机：连接 HMS 并请求华为推送 token
        if (IMFunc.isBrandHuawei()){
            HMSAgent.connect(this, new ConnectHandler(){
                @Override
                public void onConnect(int rst) {
                    QLog.i("lbt_push", "huawei push HMS connect end:" + rst);
                }
            });

            // The token is requested right after connect, without waiting for onConnect; both
            // callbacks only log the code they receive.
            getHuaWeiPushToken();
        }
    }

    private void getHuaWeiPushToken(){
        HMSAgent.Push.getToken(new GetTokenHandler(){
            @Override
            public void onResult(int requestId) {
                QLog.i("lbt_push", "huawei push get token result code:" + requestId);
            }
        });
    }

    /**
     * 注册插件
     */
    private void registerCustomPlugin() {
        GeneratedPluginRegistrant.registerWith(this);
        TRTCFlutterPlugins.registerWith(getFlutterView());
        TIMFlutterPlugins.getInstance().registerWith(getFlutterView());
        TimC2CFlutterPlugins.getInstance().registerWith(getFlutterView());
        NotificationFlutterPlugins.getInstance().registerWith(getFlutterView());

        // When PopupPushActivity launches this screen, the extra holds a JSON PushMessageBean
        // string; on a normal launch it is null.
        PushFlutterPlugins.getInstance().registerWith(getFlutterView(), getIntent().getStringExtra("pushMessage"));

        SystemFlutterPlugins.getInstance().registerWith(getFlutterView());//系统插件
    }
}
