/*
 * Stand-in for the Tencent QQ open SDK (a share and sign-in service that is not here): a plain
 * stand-in. shareToQQ hands the share to the QQ app when it is installed and reports onComplete,
 * and reports onError otherwise: never a success without the app.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
