/*
 * Exercises the SystemAction channel through the test host. It covers document preview in
 * OpenPdfActivity and sharing through the file provider, logging and the notification permission,
 * checking and installing a downloaded APK, crash reports, QQ sharing, the build flavor and the
 * analytics preset properties. Replies are compared as text: "ok x" is a success carrying x, and
 * "error [] msg" is a failure carrying the message. A call that gets no reply at all is checked
 * through answered. Test files are written under the app's files dir, which is why the expected
 * content URIs can be spelled out in full.
 */
package com.dalrolor.peoplerecruitment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.dalrolor.peoplerecruitment.activity.OpenPdfActivity;
import com.dalrolor.peoplerecruitment.view.X5WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 to 17 on SystemAction. */
public class SystemActionTest extends AppTest {

    /**
     * Writes the text as UTF-8 under files/docs, creating the folder first. Because of that
     * location, provider URIs end in files/docs/<name>, for example files/docs/cv.pdf.
     */
    private static File file(String name, String content) throws IOException {
        File file = new File(MyApp.getInstance().getFilesDir(), "docs/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void previewOpensALocalPdfAndSharesIt() throws Exception {
        // The file holds only a PDF header and end marker. A call with just the path is refused,
        // because openPdf needs both path and url.
        File pdf = file("cv.pdf", "%PDF-1.4\n%%EOF\n");
        assertEquals("error [] path或url不能为空", host.call("SystemAction", "openPdf", "path", pdf.getPath()).toString());
        host.call("SystemAction", "openPdf", "path", pdf.getPath(), "url", "http://127.0.0.1/cv.pdf");
        assertTrue(host.front() instanceof OpenPdfActivity);
        assertTrue(host.texts().contains("cv.pdf"));
        assertEquals(View.VISIBLE, host.front().findViewById(R.id.pdfView).getVisibility());
        assertEquals(View.VISIBLE, host.front().findViewById(R.id.ivRight).getVisibility());
        // The right-hand icon shares the file as a VIEW intent with the provider URI and the PDF
        // type. It also grants read permission, since another app cannot read the private files
        // dir without it.
        host.click("ivRight");
        Intent share = host.sent.get(host.sent.size() - 1);
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertEquals("content://com.dalrolor.peoplerecruitment.fileprovider/files/docs/cv.pdf", share.getData().toString());
        assertEquals("application/pdf", share.getType());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Clicking ivLeft is expected to close the preview.
        host.click("ivLeft");
        assertEquals("closed OpenPdfActivity", host.log.get(host.log.size() - 1));
    }

    @Test
    public void previewOfOtherDocumentsMissingFilesAndNoPath() throws Exception {
        // A non-PDF file goes to the web view instead, which loads the online Office viewer with
        // the whole download url percent-encoded as src. For example, "?id=7&name=offer.docx"
        // becomes "%3Fid%3D7%26name%3Doffer.docx", so the viewer does not read those characters as
        // its own parameters.
        host.call("SystemAction", "openPdf", "path", file("offer.docx", "x").getPath(), "url", "http://127.0.0.1/file?id=7&name=offer.docx");
        X5WebView web = host.front().findViewById(R.id.x5WebView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=http%3A%2F%2F127.0.0.1%2Ffile%3Fid%3D7%26name%3Doffer.docx", web.getUrl());
        host.click("ivRight");
        // Sharing the .docx uses the Word MIME type, so the shared type follows the file extension
        // instead of always being PDF.
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", host.sent.get(host.sent.size() - 1).getType());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        host.back();

        // A path with no file behind it shows a toast saying the file does not exist, and the PDF
        // view stays hidden.
        host.call("SystemAction", "openPdf", "path", "/sdcard/none.pdf", "url", "http://127.0.0.1/none.pdf");
        assertEquals("toast 文件不存在", host.log.get(host.log.size() - 1));
        assertEquals(View.GONE, host.front().findViewById(R.id.pdfView).getVisibility());
        host.back();

        // Started with no extras at all, the activity shows an empty-path toast and closes itself.
        host.startActivity(new Intent(MyApp.getInstance(), OpenPdfActivity.class));
        assertTrue(host.log.toString(), host.log.toString().endsWith("opened OpenPdfActivity, toast 路径为空, closed OpenPdfActivity]"));
    }

    @Test
    public void logAndNotificationPermission() {
        ShadowLog.clear();
        // logE sends no reply; the only effect checked is a log line under the given tag.
        assertFalse(host.call("SystemAction", "logE", "tag", "flutter", "msg", "页面打开").answered);
        assertEquals("页面打开", ShadowLog.getLogsForTag("flutter").get(0).msg);
        // Notifications count as enabled at first. After they are disabled through the shadow
        // manager, the check fails with "no".
        assertEquals("ok ok", host.call("SystemAction", "checkNotificationOpen").toString());
        shadowOf((android.app.NotificationManager) MyApp.getInstance().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals("error [] no", host.call("SystemAction", "checkNotificationOpen").toString());
        // The settings intent targets this app's notification page through the package extra.
        host.call("SystemAction", "openNotificationSetting");
        Intent settings = host.sent.get(host.sent.size() - 1);
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(MyApp.getInstance().getPackageName(), settings.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void apkUpdateChecksTheMd5AndInstalls() throws Exception {
        File apk = file("app-release.apk", "apk bytes");
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
        // The MD5 is lower-case hex, zero-padded to 32 digits. The next call passes it upper-cased
        // and still gets ok, so the comparison ignores case.
        String md5 = String.format("%032x", new java.math.BigInteger(1, digest.digest("apk bytes".getBytes(StandardCharsets.UTF_8))));
        assertEquals("error [] apkPath或md5Value不能为空", host.call("SystemAction", "checkNewestApkExists", "apkPath", apk.getPath()).toString());
        assertEquals("ok ok", host.call("SystemAction", "checkNewestApkExists", "apkPath", apk.getPath(), "md5Value", md5.toUpperCase()).toString());
        // Replacing every occurrence of the first hex digit with x gives a different value, which
        // must be refused as a mismatch. A path with .none appended points at a file that does not
        // exist.
        assertEquals("error [] md5不一致", host.call("SystemAction", "checkNewestApkExists", "apkPath", apk.getPath(), "md5Value", md5.replace(md5.charAt(0), 'x')).toString());
        assertEquals("error [] 文件不存在", host.call("SystemAction", "checkNewestApkExists", "apkPath", apk.getPath() + ".none", "md5Value", md5).toString());

        // checkCanRequestPackageInstalls follows the package manager's install-permission flag,
        // failing with "no" while the flag is false.
        shadowOf(MyApp.getInstance().getPackageManager()).setCanRequestPackageInstalls(false);
        assertEquals("error [] no", host.call("SystemAction", "checkCanRequestPackageInstalls").toString());
        shadowOf(MyApp.getInstance().getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals("ok ok", host.call("SystemAction", "checkCanRequestPackageInstalls").toString());
        // The permission screen is opened for this package through a package: data URI.
        assertEquals("ok ok", host.call("SystemAction", "startInstallPermissionSettingActivity").toString());
        Intent settings = host.sent.get(host.sent.size() - 1);
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:" + MyApp.getInstance().getPackageName(), settings.getDataString());

        // install needs apkPath. It then hands the APK to the installer through the provider URI,
        // with the package-archive type and read permission.
        assertEquals("error [] apkPath不能为空", host.call("SystemAction", "install").toString());
        host.call("SystemAction", "install", "apkPath", apk.getPath());
        Intent install = host.sent.get(host.sent.size() - 1);
        assertEquals("content://com.dalrolor.peoplerecruitment.fileprovider/files/docs/app-release.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void crashReportShareFlavorAndAnalytics() {
        assertEquals("error [] exception不能为空", host.call("SystemAction", "postCatchedException").toString());
        ShadowLog.clear();
        // The crash report shows up later, so the test pumps until the "Java Catch Happen" line
        // appears instead of checking right away.
        host.call("SystemAction", "postCatchedException", "exception", "flutter error: null check");
        assertTrue(host.pumpUntil(() -> ShadowLog.getLogsForTag("CrashReport").stream().anyMatch(l -> "Java Catch Happen".equals(l.msg))));

        // Key and value pairs for shareQQ; index 3 holds the value of type, which the later steps
        // change in place.
        String[] share = {"qqId", "1101", "type", "1", "title", "高级工程师", "content", "月薪 30k", "url", "http://127.0.0.1/job/1", "logo", "http://127.0.0.1/logo.png"};
        // With only qqId given, the missing-parameter error comes back rather than the
        // QQ-not-installed one.
        assertEquals("error [] 参数不能为空", host.call("SystemAction", "shareQQ", "qqId", "1101").toString());
        assertEquals("error [] QQ未安装", host.call("SystemAction", "shareQQ", share).toString());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Adding the QQ package to the shadow package manager makes QQ count as installed, and the
        // share intent is then addressed to that package.
        shadowOf(MyApp.getInstance().getPackageManager()).installPackage(qq);
        assertEquals("ok ok", host.call("SystemAction", "shareQQ", share).toString());
        assertEquals("com.tencent.mobileqq", host.sent.get(host.sent.size() - 1).getPackage());
        share[3] = "2";
        assertEquals("ok ok", host.call("SystemAction", "shareQQ", share).toString());
        // Type 2 puts cflag 1 on the intent. Type 3 gets no reply and sends no intent.
        assertEquals(1, host.sent.get(host.sent.size() - 1).getIntExtra("cflag", 0));
        share[3] = "3";
        int sent = host.sent.size();
        assertFalse(host.call("SystemAction", "shareQQ", share).answered);
        assertEquals(sent, host.sent.size());

        // The build is expected to be the distribution flavor, and the preset properties are
        // expected to contain the app name as a JSON field.
        assertEquals("ok distribution", host.call("SystemAction", "getEnvironmentFlavor").toString());
        String preset = host.call("SystemAction", "getPresetProperties").value.toString();
        assertTrue(preset, preset.contains("\"$app_name\":\"招聘\""));
    }
}
