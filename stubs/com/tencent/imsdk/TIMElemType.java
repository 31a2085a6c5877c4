/*
 * Stand-in for the Tencent IM SDK (a server and a native library that cannot be had here): a small
 * working replacement in process, for the one logged-in user. Callbacks come synchronously.
 */
package com.tencent.imsdk;

public enum TIMElemType {
    /**
     * Fewer kinds than the real SDK, which also has File, Location and Video.
     */
    Text, Image, Sound, Custom, Face
}
