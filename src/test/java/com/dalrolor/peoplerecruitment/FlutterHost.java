/*
 * Runs the app from a text script instead of fixed assertions. Each line that is not blank and
 * does not start with # is echoed, run as one step, and followed by every new host log line. step
 * splits a line into a verb, an argument and the rest. It maps the verb onto the host (calls,
 * listeners, activity starts, broadcasts, clicks, back, waits), onto the IM and TRTC far ends,
 * onto files, or onto the status bar. logged records how much of host.log has been printed, so
 * flush prints each log line once.
 */
package com.dalrolor.peoplerecruitment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start example: plays the Flutter engine's and Dart's part (and the system's, and the far ends'
 * of IM and TRTC) from a text script, one step a line, and prints what comes back.
 * Run: mvn test -Dtest=FlutterHost -Dscript=examples/chat.txt
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterHost {
    private AppHost host;
    /**
     * Count of host.log entries already printed; only flush moves it forward.
     */
    private int logged;

    @Test
    public void run() throws Exception {
        // The script path comes from the system property script; without it, examples/chat.txt is
        // used, relative to the working directory.
        String script = System.getProperty("script", "examples/chat.txt");
        host = AppHost.start();
        // Prints what the start itself logged, before the first step.
        flush();
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            step(line);
            flush();
        }
    }

    private void step(String line) throws Exception {
        // Replaces $FILES with the app's files directory, so file steps and call arguments can
        // name paths inside it.
        line = line.replace("$FILES", MyApp.getInstance().getFilesDir().getPath());
        // The limit of 3 keeps the rest whole: "call TIMAction loginTim {"userId":"1"}" gives p =
        // [call, TIMAction, loginTim {"userId":"1"}].
        String[] p = line.split(" ", 3);
        String rest = p.length > 2 ? p[2] : "";
        switch (p[0]) {
            case "call": {
                // rest splits once more into the method name and its JSON arguments; with no JSON,
                // json gives an empty map.
                String[] m = rest.split(" ", 2);
                System.out.println("  " + host.call(p[1], m[0], json(m.length > 1 ? m[1] : "")));
                break;
            }
            case "listen": {
                final String channel = p[1];
                // Each event or error on the channel is printed as it arrives, with the channel
                // name in front.
                host.listen(channel, new AppHost.Events() {
                    @Override
                    public void success(Object event) {
                        System.out.println("  event " + channel + ": " + event);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        System.out.println("  event " + channel + ": error [" + errorCode + "] " + errorMessage);
                    }
                });
                break;
            }
            case "start":
                // p[1] is a simple class name in the app's activity package, and rest is JSON
                // whose values become string extras.
                host.startActivity(extras(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                        "com.dalrolor.peoplerecruitment.activity." + p[1]), rest));
                break;
            case "broadcast":
                host.broadcast(extras(new Intent(p[1]), rest));
                break;
            case "click":
                host.click(p[1]);
                break;
            case "back":
                host.back();
                break;
            case "wait":
                // Seconds may be fractional: "wait 0.5" waits 500 ms.
                host.waitFor(Duration.ofMillis((long) (Double.parseDouble(p[1]) * 1000)));
                break;
            case "screen":
                System.out.println("  screen " + host.front().getClass().getSimpleName() + " " + host.texts());
                break;
            case "receive": {
                TIMElem elem;
                // The form is "receive PEER custom JSON" or "receive PEER WORD TEXT", and any kind
                // other than custom gives a text element. p[2] must hold a kind and a body, or
                // split(" ", 2)[1] throws ArrayIndexOutOfBoundsException.
                if ("custom".equals(p[2].split(" ", 2)[0])) {
                    TIMCustomElem custom = new TIMCustomElem();
                    custom.setData(p[2].split(" ", 2)[1].getBytes(StandardCharsets.UTF_8));
                    elem = custom;
                } else {
                    TIMTextElem text = new TIMTextElem();
                    text.setText(p[2].split(" ", 2)[1]);
                    elem = text;
                }
                TIMManager.getInstance().receiveMessage(p[1], elem);
                host.pump();
                break;
            }
            case "file": {
                // 下载完成的文件：file PATH TEXT
                java.io.File file = new java.io.File(p[1]);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), rest.getBytes(StandardCharsets.UTF_8));
                break;
            }
            case "notices": {
                // 状态栏：应用发出、还没清掉的通知，按发出先后
                StatusBarNotification[] notices = notices();
                for (StatusBarNotification n : notices) {
                    Bundle e = n.getNotification().extras;
                    // Progress is printed only when max is above zero, e.g. " 30/100" after the
                    // title and text.
                    int max = e.getInt(Notification.EXTRA_PROGRESS_MAX);
                    System.out.println("  notice " + n.getId() + " " + n.getNotification().getChannelId() + " " + e.getCharSequence(Notification.EXTRA_TITLE)
                            + " " + e.getCharSequence(Notification.EXTRA_TEXT) + (max > 0 ? " " + e.getInt(Notification.EXTRA_PROGRESS) + "/" + max : ""));
                }
                if (notices.length == 0) {
                    System.out.println("  no notices");
                }
                break;
            }
            case "tap": {
                // 点一条通知：发出它的 content intent，自动取消的通知随之清掉
                StatusBarNotification n = notices()[Integer.parseInt(p[1]) - 1];
                PendingIntent intent = n.getNotification().contentIntent;
                if (intent == null) {
                    System.out.println("  nothing happened: the notice has no content intent");
                    break;
                }
                intent.send();
                // Plays the status bar's part: once the intent is sent, an auto-cancel notice is
                // removed by its tag and id.
                if ((n.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    notificationManager().cancel(n.getTag(), n.getId());
                }
                // Runs what the sent intent started, before the next step prints.
                host.pump();
                break;
            }
            case "remote-video":
                // Tells TRTC that user p[1] now has video available, then pumps so the app's
                // handlers run.
                TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication()).remoteUserVideoAvailable(p[1]);
                host.pump();
                break;
            default:
                // Unknown verbs are reported and skipped, and the script keeps running.
                System.out.println("  unknown step");
        }
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static StatusBarNotification[] notices() {
        StatusBarNotification[] notices = notificationManager().getActiveNotifications();
        // Sorted by post time, with id breaking ties, so tap indexes match the printed list.
        Arrays.sort(notices, Comparator.comparingLong(StatusBarNotification::getPostTime).thenComparingInt(StatusBarNotification::getId));
        return notices;
    }

    private void flush() {
        List<String> log = host.log;
        // Starts at logged, so only lines added since the last flush are printed.
        for (; logged < log.size(); logged++) {
            System.out.println("  " + log.get(logged));
        }
    }

    private static Map<String, Object> json(String text) {
        // Blank text gives an empty, mutable map without passing it to Gson.
        if (text.trim().isEmpty()) {
            return new LinkedHashMap<>();
        }
        // LinkedHashMap keeps the JSON's key order; Gson reads JSON numbers into Object values as
        // Double, so 20 arrives as 20.0.
        return new Gson().fromJson(text, new TypeToken<LinkedHashMap<String, Object>>() {
        }.getType());
    }

    private static Intent extras(Intent intent, String text) {
        for (Map.Entry<String, Object> e : json(text).entrySet()) {
            // Each value becomes a string extra through String.valueOf, so a JSON number 2 is put
            // as "2.0" and a string "2" as "2".
            intent.putExtra(e.getKey(), String.valueOf(e.getValue()));
        }
        return intent;
    }
}
