/*
 * Stand-in for the Tencent IM SDK (a server and a native library that cannot be had here): a small
 * working replacement in process, for the one logged-in user. Callbacks come synchronously.
 */
package com.tencent.imsdk;

/** 单聊替身里没有群，群提示从不产生 */
public abstract class TIMGroupTipsElem {
    public abstract int getTipsType();
}
