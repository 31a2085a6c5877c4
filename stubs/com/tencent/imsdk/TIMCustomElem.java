/*
 * Stand-in for the Tencent IM SDK (a server and a native library that cannot be had here): a small
 * working replacement in process, for the one logged-in user. Callbacks come synchronously.
 */
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    /**
     * The real element also carries desc and ext.
     */
    private byte[] data = new byte[0];

    public TIMCustomElem() {
        super(TIMElemType.Custom);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
