// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; load() posts onInterstitialAdLoadFail (no fill) on the main thread; never ready, show() does nothing.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.AdError;

public class ATInterstitial {
    private ATInterstitialListener listener;

    /**
     * The placement id is ignored here, while the SDK loads ads for it.
     */
    public ATInterstitial(Context context, String placementId) {}

    public void setAdListener(ATInterstitialListener listener) { this.listener = listener; }

    /** The listener is read when the failure is delivered, so one set just after load() still hears it. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onInterstitialAdLoadFail(AdError.noFill());
        });
    }

    public boolean isAdReady() { return false; }

    public void show(Activity activity) {}
}
