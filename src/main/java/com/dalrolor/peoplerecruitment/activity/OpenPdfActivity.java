/*
 * Shows a document inside the app and lets the user pass the local file to another app. The caller
 * supplies two extras, a local "path" and a remote "url", and both must be non-empty or the screen
 * closes at once. Paths ending in ".pdf" are rendered from the local file in the PDF view. Any
 * other document is shown by loading the remote url through an online document viewer in the web
 * view. The share icon always hands the local path to an external viewer, choosing a content Uri
 * or a file Uri by Android version.
 */
package com.dalrolor.peoplerecruitment.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.barteksc.pdfviewer.PDFView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.dalrolor.peoplerecruitment.R;
import com.dalrolor.peoplerecruitment.uitls.LogUtils;
import com.dalrolor.peoplerecruitment.uitls.StringUtils;
import com.dalrolor.peoplerecruitment.view.X5WebView;

import java.io.File;

/**
 *
 * description：PDF预览以及Word等文档预览页面
 **/

public class OpenPdfActivity extends AppCompatActivity {

    @BindView(R.id.ivLeft)
    ImageView ivLeft;
    @BindView(R.id.tvTitleTitle)
    TextView tvTitleTitle;
    @BindView(R.id.ivRight)
    ImageView ivRight;
    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.x5WebView)
    X5WebView x5WebView;

    /**
     * Local file path from the "path" extra. It drives the title, the PDF check and the share
     * action.
     */
    String path;        //本地地址
    /**
     * Remote address from the "url" extra. It is only used to build the viewer address for non-PDF
     * documents.
     */
    String url;         //远程地址
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏透明及浅色模式
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        setContentView(R.layout.activity_open_pdf);
        ButterKnife.bind(this);

        openPdf();


    }

    @Override
    protected void onDestroy() {
        // Releases the web view's resources before the activity itself is destroyed.
        if (x5WebView != null)
            x5WebView.destroy();
        super.onDestroy();
    }

    @OnClick({R.id.ivLeft, R.id.ivRight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.ivRight:
                // 按扩展名取文件类型，取不到时不限定类型
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
                if (type == null) {
                    type = "*/*";
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authorities = "";
                    // A missing meta-data bundle throws and is swallowed. That leaves authorities
                    // empty, and the click then returns without sharing.
                    try {
                        authorities = String.valueOf(this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.get("provider_name"));
                    } catch (Exception e) {
                    }

                    if (StringUtils.stringIsNull(authorities)) {
                        return;
                    }
                    Uri uri = FileProvider.getUriForFile(this, authorities, new File(path));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The receiving app can read the content Uri only because of this grant.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, type);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(path)), type);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
        }
    }


    void openPdf() {

        ivRight.setImageResource(R.mipmap.share_black_icon);


        path = getIntent().getStringExtra("path");
        url = getIntent().getStringExtra("url");
        // Both extras are required even for a local PDF. If either is empty, the user sees a toast
        // and the screen closes.
        if (StringUtils.stringIsNull(path) || StringUtils.stringIsNull(url)) {

            Toast.makeText(this, "路径为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The title is the last path segment, so "/sdcard/docs/cv.pdf" shows "cv.pdf".
        if (path.contains("/")) {
            String[] fileName=path.split("/");
            tvTitleTitle.setText(fileName[fileName.length-1]);
        }else {
            tvTitleTitle.setText(path);
        }
        // The suffix check is case-sensitive, so "CV.PDF" goes to the online viewer instead of the
        // local renderer.
        if (path.endsWith(".pdf")) {
            File file = new File(path);
            // A missing file only shows a toast. The share button and PDF view are not made
            // visible, and the screen stays open.
            if (file.exists()) {
                ivRight.setVisibility(View.VISIBLE);
                pdfView.setVisibility(View.VISIBLE);
                // Scrolls vertically from page 0, with double-tap zoom, anti-aliasing, no
                // annotations, no password and a spacing of 10 between pages.
                pdfView.fromFile(file).enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .defaultPage(0)
                        .enableAnnotationRendering(false)
                        .password(null)
                        .scrollHandle(null)
                        .enableAntialiasing(true)
                        .spacing(10).load();
            } else {
                Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
            }

        } else {
            //  非 PDF 文档通过在线 Office 预览服务打开，url 编码后作为 src 参数
            String loadUrl = "https://view.officeapps.live.com/op/view.aspx?src=" + Uri.encode(url);
            LogUtils.e("OpenPdfActivity:loadUrl:", loadUrl);
            x5WebView.setVisibility(View.VISIBLE);
            x5WebView.loadUrl(loadUrl);
            // Sharing still acts on the local path, not on the remote url loaded here.
            ivRight.setVisibility(View.VISIBLE);
        }
    }

}
