/*
 * Stand-in for Alibaba cloud push and its ACCS/Agoo layer (a push server that is not here): a plain
 * stand-in, see com.alibaba.sdk.android.push.MessageReceiver for the actions it uses.
 */
package com.taobao.accs.utl;

import android.util.Log;

import java.util.Arrays;

public class ALog {
    public static void i(String tag, String msg, Object... kv) {
        Log.i(tag, msg + " " + Arrays.toString(kv));
    }
}
