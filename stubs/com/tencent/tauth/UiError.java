/*
 * Stand-in for the Tencent QQ open SDK (a share and sign-in service that is not here): a plain
 * stand-in. shareToQQ hands the share to the QQ app when it is installed and reports onComplete,
 * and reports onError otherwise: never a success without the app.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
