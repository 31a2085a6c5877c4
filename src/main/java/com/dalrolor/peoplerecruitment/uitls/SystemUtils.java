/*
 * Static helpers that take an Activity or Context; the install-flow helpers also answer a Flutter
 * MethodChannel.Result directly. The update flow is meant to run in this order:
 * checkNewestApkExists confirms the downloaded APK by MD5, then checkCanRequestPackageInstalls
 * tells whether unknown-source installs are allowed, then startInstallPermissionSettingActivity
 * opens the toggle if they are not, and finally install hands the file to the system installer.
 * Before Android 8.0 both permission helpers answer "ok" at once. Errors go back with an empty
 * code and a short message. The rest covers the notification switch and settings page, vibration,
 * and the new-message sound.
 */
package com.dalrolor.peoplerecruitment.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import io.flutter.plugin.common.MethodChannel;

/**
 * 系统相关：通知权限、安装包校验与安装、震动与提示音
 */
public class SystemUtils {

    /** 通知是否打开 */
    public static boolean checkNotificationOpen(Context context) {
        // Reflects the app-wide notification switch for this package.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** 打开本应用的通知设置 */
    public static void openNotificationSetting(Activity activity) {
        Intent intent = new Intent();
        // The per-app notification settings action exists only from Android 8.0. Older versions
        // open the app details page instead, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        // Started from an Activity, so no new-task flag is needed.
        activity.startActivity(intent);
    }

    /** 安装包存在且 MD5 一致时 success("ok")，否则 error */
    public static void checkNewestApkExists(String apkPath, String md5Value, MethodChannel.Result result) {
        File file = new File(apkPath);
        // isFile is false for both a missing path and a directory, and either one gives the
        // "文件不存在" error.
        if (!file.isFile()) {
            result.error("", "文件不存在", "");
            return;
        }
        String md5 = fileMd5(file);
        // The comparison ignores case, so an uppercase expected hash still matches the lowercase
        // hex from fileMd5.
        if (md5Value.equalsIgnoreCase(md5)) {
            result.success("ok");
        } else {
            showLog("checkNewestApkExists:md5:", md5);
            result.error("", "md5不一致", "");
        }
    }

    private static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The file is read in 8 KB chunks, so a large APK is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // The signum 1 keeps the number positive, and %032x left-pads with zeros. A digest
            // whose first byte is 0x0a therefore gives "0a…" with 32 characters, not 31.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            showLog("fileMd5:", e.toString());
            // Any read or digest error returns "", which then fails the comparison in
            // checkNewestApkExists unless the expected value is also empty.
            return "";
        }
    }

    /** 是否允许安装未知来源应用（8.0 以下不需要） */
    public static void checkCanRequestPackageInstalls(Activity activity, MethodChannel.Result result) {
        // canRequestPackageInstalls exists only from API 26, so older versions skip the check by
        // short-circuit and answer "ok".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls()) {
            result.success("ok");
        } else {
            result.error("", "no", "");
        }
    }

    /** 打开本应用的“安装未知应用”设置 */
    public static void startInstallPermissionSettingActivity(Activity activity, MethodChannel.Result result) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            result.success("ok");
            return;
        }
        // The package: URI opens this app's own "install unknown apps" toggle rather than the full
        // list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        // Replies "ok" as soon as settings open, not when the user grants the permission, so
        // Flutter has to call checkCanRequestPackageInstalls again afterwards.
        result.success("ok");
    }

    /** 安装 apk；7.0 起用 meta-data provider_name 的 FileProvider */
    public static void install(Activity activity, String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authorities = "";
            try {
                authorities = String.valueOf(activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.get("provider_name"));
            } catch (Exception ignored) {
            }
            if (StringUtils.stringIsNull(authorities)) {
                showLog("install:", "provider_name为空");
                // Without an authority the method returns quietly, so no installer opens and the
                // caller is not told.
                return;
            }
            uri = FileProvider.getUriForFile(activity, authorities, file);
            // The installer needs temporary read access to open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /** 震动 milliseconds 毫秒，强度 amplitude（1-255） */
    public static void vibrator(Context context, long milliseconds, int amplitude) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // The amplitude is honoured only through VibrationEffect on 8.0 and later. It must be
        // 1–255 or DEFAULT_AMPLITUDE, and older devices vibrate at their fixed strength.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    /** 新消息提示音与震动 */
    public static void notificationRingtoneVibrator(Context context) {
        try {
            // A failure to find or play the sound is logged, and the vibration below still runs.
            Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            showLog("notificationRingtoneVibrator:", e.toString());
        }
        // Vibrates for 300 ms at the device's default strength.
        vibrator(context, 300, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    private static void showLog(String text, String content) {
        LogUtils.e("SystemUtils:", text + content);
    }
}
