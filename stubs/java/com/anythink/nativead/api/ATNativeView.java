// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; the native ad container put in layouts; an empty FrameLayout.
package com.anythink.nativead.api;

import android.content.Context;
import android.util.AttributeSet;

public class ATNativeView extends ATNativeAdView {
    public ATNativeView(Context context) { super(context); }

    public ATNativeView(Context context, AttributeSet attrs) { super(context, attrs); }
}
