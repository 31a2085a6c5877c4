/*
 * Stand-in for Tencent TRTC (camera, renderer and media cloud; a native library that cannot load on
 * the JVM): a plain stand-in that keeps what it was asked, so that the project's code runs.
 */
package com.tencent.liteav.beauty;

/**
 * Every setting is ignored here; TRTC applies them to the camera image.
 */
public class TXBeautyManager {
    public void setBeautyStyle(int style) {
    }

    public void setBeautyLevel(int level) {
    }

    public void setWhitenessLevel(int level) {
    }
}
