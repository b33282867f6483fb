// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; loadAd() posts onNoAdError (no fill) on the main thread; never ready, show() does nothing.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.anythink.core.api.AdError;

public class ATSplashAd {
    private final ATSplashExListener listener;

    /**
     * The timeout is ignored here, so onAdLoadTimeout never fires.
     */
    public ATSplashAd(Context context, String placementId, ATSplashExListener listener, int fetchAdTimeout) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onNoAdError(AdError.noFill());
        });
    }

    public boolean isAdReady() { return false; }

    public void show(Activity activity, ViewGroup container) {}
}
