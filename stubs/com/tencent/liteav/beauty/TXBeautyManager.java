/*
 * Stand-in for Tencent TRTC (camera, renderer and media cloud; a native library that cannot load on
 * the JVM): a plain stand-in that keeps what it was asked, so that the project's code runs.
 */
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    public int beautyStyle;
    public int beautyLevel;
    public int whitenessLevel;

    public void setBeautyStyle(int style) {
        beautyStyle = style;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setWhitenessLevel(int level) {
        whitenessLevel = level;
    }
}
