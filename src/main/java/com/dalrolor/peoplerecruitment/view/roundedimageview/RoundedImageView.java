/*
 * Re-exposes the library's rounded image view under the app's own package, with the two-argument
 * constructor that XML inflation uses.
 */
package com.dalrolor.peoplerecruitment.view.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角头像
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
