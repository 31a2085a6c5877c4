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
        File pdf = file("cv.pdf", "%PDF-1.4\n%%EOF\n");
        assertEquals("error [] path或url不能为空", host.call("SystemAction", "openPdf", "path", pdf.getPath()).toString());
        ShadowLog.clear();
        host.call("SystemAction", "openPdf", "path", pdf.getPath(), "url", "http://127.0.0.1/cv.pdf");
        assertTrue(host.front() instanceof OpenPdfActivity);
        assertTrue(host.texts().contains("cv.pdf"));
        assertEquals(View.VISIBLE, host.front().findViewById(R.id.pdfView).getVisibility());
        assertTrue("pdfium cannot render here: its error path is reached", host.pumpUntil(() -> ShadowLog.getLogsForTag("PDFView").stream().anyMatch(l -> "load pdf error".equals(l.msg))));
        host.click("ivRight");
        Intent share = host.sent.get(host.sent.size() - 1);
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertEquals("content://com.dalrolor.peoplerecruitment.fileprovider/files/docs/cv.pdf", share.getData().toString());
        assertEquals("application/pdf", share.getType());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        host.click("ivLeft");
        assertEquals("closed OpenPdfActivity", host.log.get(host.log.size() - 1));
    }

    @Test
    public void previewOfOtherDocumentsMissingFilesAndNoPath() throws Exception {
        host.call("SystemAction", "openPdf", "path", file("offer.docx", "x").getPath(), "url", "http://127.0.0.1/offer.docx");
        X5WebView web = host.front().findViewById(R.id.x5WebView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=http://127.0.0.1/offer.docx", web.getUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        host.back();

        host.call("SystemAction", "openPdf", "path", "/sdcard/none.pdf", "url", "http://127.0.0.1/none.pdf");
        assertEquals("toast 文件不存在", host.log.get(host.log.size() - 1));
        assertEquals(View.GONE, host.front().findViewById(R.id.pdfView).getVisibility());
        host.back();

        host.startActivity(new Intent(MyApp.getInstance(), OpenPdfActivity.class));
        assertTrue(host.log.toString(), host.log.toString().endsWith("opened OpenPdfActivity, toast 路径为空, closed OpenPdfActivity]"));
    }
}
