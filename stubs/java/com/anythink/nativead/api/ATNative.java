// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; makeAdRequest() posts onNativeAdLoadFail (no fill) on the main thread; never ready, getNativeAd() is null.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATNative {
    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.listener = listener;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {}

    /**
     * The extras are dropped here and never reach a request.
     */
    public void setLocalExtra(Map<String, Object> extra) {}

    public void makeAdRequest() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onNativeAdLoadFail(AdError.noFill());
        });
    }

    public ATAdStatusInfo checkAdStatus() { return new ATAdStatusInfo(); }

    public NativeAd getNativeAd() { return null; }
}
