/*
 * Stand-in for Tencent TRTC (camera, renderer and media cloud; a native library that cannot load on
 * the JVM): a plain stand-in that keeps what it was asked, so that the project's code runs.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
