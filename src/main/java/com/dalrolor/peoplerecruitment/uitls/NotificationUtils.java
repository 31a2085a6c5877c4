/*
 * Posts Android status-bar notices for the app: one-off message notices and a single
 * download-progress notice that is updated in place. Both paths first return quietly when
 * notifications are turned off or the manifest meta-data they need cannot be read. Message notices
 * get a new id on each post and can carry a click action that is broadcast to MyMessageReceiver.
 * The progress path keeps its builder and manager in static fields, so initNotificationProgress
 * must succeed before updateNotificationProgress can post anything, and every update reuses one
 * fixed id that clearNotificationProgress cancels.
 */
package com.dalrolor.peoplerecruitment.uitls;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.dalrolor.peoplerecruitment.MyApp;
import com.dalrolor.peoplerecruitment.R;
import com.dalrolor.peoplerecruitment.bean.PushMessageBean;
import com.dalrolor.peoplerecruitment.receiver.MyMessageReceiver;

import java.util.Map;

public class NotificationUtils {

    /**
     * Fixed id for every progress post and cancel, so there is at most one progress notice and
     * each update replaces it.
     */
    private static int notificationId = 10101;
    private static NotificationManager notificationManager;
    //下载进度通知
    private static NotificationManager notificationProgressManager;
    /**
     * Set by initNotificationProgress and changed and rebuilt by each update, so the title, icon
     * and channel chosen at init carry over to every update.
     */
    private static NotificationCompat.Builder builder;
    private static Notification notification;

    /**
     * Created lazily by either show path; buildClickContent relies on showNotification having
     * created it first.
     */
    private static Gson gson;

    /**
     * 显示通知
     *
     * @param title      通知标题
     * @param sumMessage 通知内容
     * @param extraMap   参数键值对
     */
    public static void showNotification(final String title, final String sumMessage, Map<String, String> extraMap) {
        boolean isOpen = SystemUtils.checkNotificationOpen(MyApp.getInstance().getApplicationContext());
        if (!isOpen) {
            return;
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (gson == null) {
            gson = new Gson();
        }
        String channelId = "";
        try {
            // Any failure while reading meta-data is swallowed, leaving channelId at its empty
            // default, which the check below treats as "do not show".
            ApplicationInfo app = MyApp.getInstance().getPackageManager().getApplicationInfo(MyApp.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            channelId = String.valueOf(app.metaData.get("push_channel_id"));
        } catch (Exception ignored) {
        }
        if (StringUtils.stringIsNull(channelId)) {
            return;
        }
        Notification notification = new NotificationCompat.Builder(MyApp.getInstance().getApplicationContext(), channelId)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.logo)
                .setLargeIcon(BitmapFactory.decodeResource(MyApp.getInstance().getResources(), R.mipmap.logo))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setContentText(sumMessage)
                .build();
        // The id is the clock in whole seconds, so a reading of 12,345 ms gives id 12. Two notices
        // posted within the same second share an id, and the second replaces the first.
        int noticeId = (int) (System.currentTimeMillis() / 1000);
        // Without extras no click intent is attached.
        if (extraMap != null) {
            notification.contentIntent = buildClickContent(title, sumMessage, extraMap, noticeId);
        }
        notificationManager.notify(noticeId, notification);
        showLog("消息推送:", "显示通知");
    }

    /**
     * 初始化显示进度的通知
     *
     * @param title      通知标题
     * @param sumMessage 通知内容
     */
    public static void initNotificationProgress(final String title, final String sumMessage, int pmax, int progress, Map<String, String> extraMap) {
        boolean isOpen = SystemUtils.checkNotificationOpen(MyApp.getInstance().getApplicationContext());
        if (!isOpen) {
            return;
        }
        if (notificationProgressManager == null) {
            notificationProgressManager = (NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (gson == null) {
            gson = new Gson();
        }
        String appName = "";
        String channelId = "";
        try {
            ApplicationInfo app = MyApp.getInstance().getPackageManager().getApplicationInfo(MyApp.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            appName = String.valueOf(app.metaData.get("app_name"));
            channelId = String.valueOf(app.metaData.get("push_channel_id"));
        } catch (Exception ignored) {
        }
        if (StringUtils.stringIsNull(appName) || StringUtils.stringIsNull(channelId)) {
            return;
        }
        // The "_download" suffix keeps progress notices on their own channel, separate from
        // message notices. The channel created below uses the same id.
        builder = new NotificationCompat.Builder(MyApp.getInstance(), channelId + "_download");
        builder.setContentTitle(title)
                .setSmallIcon(R.mipmap.logo)
                .setLargeIcon(BitmapFactory.decodeResource(MyApp.getInstance().getResources(), R.mipmap.logo))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setContentText(sumMessage)
                .setProgress(pmax, 0, false);
        //适配 8.0 通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationProgressManager != null) {
                // Low importance, so progress updates are shown without sound. If the channel
                // already exists, Android keeps the user's settings for it.
                NotificationChannel channel = new NotificationChannel(channelId + "_download", appName, NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                channel.setBypassDnd(true);
                notificationProgressManager.createNotificationChannel(channel);
            }
        }
        // Initialisation posts nothing. The notice first appears on the next update call.
        showLog("消息推送:", "显示进度通知初始化");
    }

    /**
     * 更新进度通知
     */
    public static void updateNotificationProgress(final String title, final String sumMessage, int pmax, int progress, Map<String, String> extraMap) {
        showLog("消息推送:", "显示进度通知更新:progress:" + progress);
        if (notificationProgressManager == null) {
            // Lets a caller skip the init call. The first update initialises the state and then
            // posts in the same call.
            initNotificationProgress(title, sumMessage, pmax, progress, extraMap);
        }
        // Init may have returned early because notifications are off or meta-data is missing. In
        // that case the fields stay null and every update is dropped.
        if (notificationProgressManager == null || builder == null) {
            return;
        }
        //更新进度
        builder.setProgress(pmax, progress, false);
        builder.setContentText(sumMessage);
        notification = builder.build();
        notificationProgressManager.notify(notificationId, notification);

    }

    /**
     * 构建点击通知栏的action
     *
     * @param title      通知标题
     * @param sumMessage 通知内容
     * @param extraMap   参数键值对
     * @param noticeId   通知 id，也是 PendingIntent 的 requestCode
     * @return 返回 PendingIntent
     */
    private static PendingIntent buildClickContent(String title, String sumMessage, Map<String, String> extraMap, int noticeId) {
        Intent clickIntent = new Intent(MyApp.getInstance().getApplicationContext(), MyMessageReceiver.class);
        clickIntent.setAction("com.alibaba.push2.action.NOTIFICATION_OPENED");
        clickIntent.putExtra("title", title);
        clickIntent.putExtra("summary", sumMessage);
        // Only the presence of the "videoCallAndroidQ" key matters. Its value is not read, and the
        // bean is built from the key name, title, summary and an empty fourth field.
        if (extraMap != null && extraMap.get("videoCallAndroidQ") != null) {
            PushMessageBean pushMessageBean = new PushMessageBean(
                    "videoCallAndroidQ",
                    title,
                    sumMessage,
                    "");
            clickIntent.putExtra("extraMap", gson.toJson(pushMessageBean));
        }
        // The request code is the notice id, so each visible notice keeps its own PendingIntent
        // and delivers its own title, summary and extras.
        return PendingIntent.getBroadcast(MyApp.getInstance().getApplicationContext(), noticeId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** 清除所有通知 */
    public static void clearNotificationAll() {
        showLog("消息推送:", "clearNotificationAll");
        // A manager that has not been fetched yet is null, so nothing is cancelled when neither
        // show path has run. Both fields hold the same system service, and cancelAll removes all
        // of this app's notices.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        if (notificationProgressManager != null) {
            notificationProgressManager.cancelAll();
        }
    }

    /** 清除下载进度通知 */
    public static void clearNotificationProgress() {
        showLog("消息推送:", "clearNotificationProgress");
        if (notificationProgressManager != null) {
            // Removes only the progress notice. Message notices stay.
            notificationProgressManager.cancel(notificationId);
        }
    }

    private static void showLog(String keyStr, String contentParams) {
        // Log output goes out at error level, prefixed with this class's tag.
        LogUtils.e("NotificationUtils:", keyStr + contentParams);
    }
}
