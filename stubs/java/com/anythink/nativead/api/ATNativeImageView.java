// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; an ImageView for ad pictures; setImage() loads nothing (no network here).
package com.anythink.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {
    public ATNativeImageView(Context context) { super(context); }

    public ATNativeImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setImage(String url) {}
}
