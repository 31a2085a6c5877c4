/*
 * Logs every message at error level, and String.valueOf turns a null message into "null".
 */
package com.dalrolor.peoplerecruitment.uitls;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
