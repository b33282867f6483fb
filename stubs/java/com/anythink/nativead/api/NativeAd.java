// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; a loaded native ad; never handed out here (ATNative.getNativeAd() is null), every member does nothing.
package com.anythink.nativead.api;

import android.view.View;

public class NativeAd {
    public void setNativeEventListener(ATNativeEventListener listener) {}

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {}

    public boolean isNativeExpress() { return false; }

    public ATNativeMaterial getAdMaterial() { return null; }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {}

    public void prepare(ATNativeAdView view, ATNativePrepareInfo info) {}

    public void destory() {}
}
