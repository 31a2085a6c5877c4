/*
 * Receives a video interview request from Flutter over a method channel and opens
 * VideoInterviewActivity with the call's arguments as intent extras. registerWith handles only
 * requestVideoC2C. It ignores the call while AppData.isVideoOpen is 1, checks six required fields,
 * converts numeric strings to ints and fills blank optional text with empty strings. Replies are
 * posted through mainHandler so that they run on the app's main looper.
 */
package io.flutter.plugins;

import android.content.Intent;
import android.os.Handler;

import com.dalrolor.peoplerecruitment.AppData;
import com.dalrolor.peoplerecruitment.MyApp;
import com.dalrolor.peoplerecruitment.activity.VideoInterviewActivity;
import com.dalrolor.peoplerecruitment.uitls.LogUtils;
import com.dalrolor.peoplerecruitment.uitls.StringUtils;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class TRTCFlutterPlugins {
    public static final String CHANNEL = "io.flutter.plugins/Android/TRTCCloud";
    /**
     * Built when the class is first loaded, so MyApp.getInstance() must already return the
     * application by then; posting through it sends each reply to the main thread, where Flutter
     * expects Result calls.
     */
    static Handler mainHandler = new Handler(MyApp.getInstance().getMainLooper());

    public static void registerWith(BinaryMessenger messenger) {
        new MethodChannel(messenger, CHANNEL).setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
                if ("requestVideoC2C".equals(call.method)) {
                    //在当前拥有视频功能的情况下，点击新邀请，忽略掉
                    if (AppData.isVideoOpen == 1) {
                        return;
                    }
                    String sdkAppId = call.argument("sdkAppId");
                    String selfId = call.argument("selfId");
                    String selfSig = call.argument("selfSig");
                    String duration = call.argument("duration");
                    String videoState = call.argument("videoState");
                    String roomId = call.argument("roomId");
                    String requestUserId = call.argument("requestUserId");
                    String requestUserName = call.argument("requestUserName");
                    String requestUserCompanyName = call.argument("requestUserCompanyName");
                    String requestUserAvatar = call.argument("requestUserAvatar");
                    String requestGender = call.argument("requestGender");
                    String requestJobName = call.argument("requestJobName");
                    String invitedUserId = call.argument("invitedUserId");
                    String invitedUserName = call.argument("invitedUserName");
                    String invitedUserAvatar = call.argument("invitedUserAvatar");
                    String invitedGender = call.argument("invitedGender");
                    String invitedJobName = call.argument("invitedJobName");
                    // sdkAppId, selfId, selfSig, roomId, requestUserId and invitedUserId are
                    // required; the remaining fields get defaults below.
                    if (StringUtils.stringIsNull(sdkAppId) || StringUtils.stringIsNull(selfId) || StringUtils.stringIsNull(selfSig)
                            || StringUtils.stringIsNull(roomId) || StringUtils.stringIsNull(requestUserId) || StringUtils.stringIsNull(invitedUserId)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                result.error("", "必要参数为空", "");
                            }
                        });
                        return;
                    }
                    //开始视频面试
                    Intent intent = new Intent(MyApp.getInstance().getApplicationContext(), VideoInterviewActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // application context rather than from an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // sdkAppId and roomId are sent as ints, so they must be decimal strings: for
                    // example "1400" becomes 1400, while a non-numeric value makes parseInt throw
                    // NumberFormatException.
                    intent.putExtra("sdkAppId", Integer.parseInt(sdkAppId));
                    intent.putExtra("selfId", selfId);
                    intent.putExtra("selfSig", selfSig);
                    // A blank duration or videoState defaults to 0; for example duration "" gives
                    // 0 and "15" gives 15.
                    intent.putExtra("duration", StringUtils.stringIsNull(duration) ? 0 : Integer.parseInt(duration));
                    intent.putExtra("videoState", StringUtils.stringIsNull(videoState) ? 0 : Integer.parseInt(videoState));
                    intent.putExtra("roomId", Integer.parseInt(roomId));
                    intent.putExtra("requestUserId", requestUserId);
                    // Optional text fields are passed as "" when blank, so the activity reads an
                    // empty string instead of null for them.
                    intent.putExtra("requestUserName", StringUtils.stringIsNull(requestUserName) ? "" : requestUserName);
                    intent.putExtra("requestUserCompanyName", StringUtils.stringIsNull(requestUserCompanyName) ? "" : requestUserCompanyName);
                    intent.putExtra("requestUserAvatar", StringUtils.stringIsNull(requestUserAvatar) ? "" : requestUserAvatar);
                    intent.putExtra("requestGender", StringUtils.stringIsNull(requestGender) ? "" : requestGender);
                    intent.putExtra("requestJobName", StringUtils.stringIsNull(requestJobName) ? "" : requestJobName);
                    intent.putExtra("invitedUserId", invitedUserId);
                    intent.putExtra("invitedUserName", StringUtils.stringIsNull(invitedUserName) ? "" : invitedUserName);
                    intent.putExtra("invitedUserAvatar", StringUtils.stringIsNull(invitedUserAvatar) ? "" : invitedUserAvatar);
                    intent.putExtra("invitedGender", StringUtils.stringIsNull(invitedGender) ? "" : invitedGender);
                    intent.putExtra("invitedJobName", StringUtils.stringIsNull(invitedJobName) ? "" : invitedJobName);
                    MyApp.getInstance().startActivity(intent);
                    // Success carries an empty string as soon as startActivity has been called; it
                    // does not wait for the interview screen.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            result.success("");
                        }
                    });
                }
            }
        });
    }

    /**
     * Joins text and content into one message under a fixed tag.
     */
    private static void showLog(String text, String content) {
        LogUtils.e("TIMAndroidFlutterPlugins:", text + content);
    }

}
