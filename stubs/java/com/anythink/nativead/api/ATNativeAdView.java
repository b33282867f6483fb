// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; the container a native ad renders into; an empty FrameLayout.
package com.anythink.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) { super(context); }

    public ATNativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }
}
