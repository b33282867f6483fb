// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; an empty FrameLayout; loadAd() posts onBannerFailed (no fill) on the main thread.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.anythink.core.api.AdError;

import java.util.Map;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) { super(context); }

    public ATBannerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setPlacementId(String placementId) { this.placementId = placementId; }

    public String getPlacementId() { return placementId; }

    /**
     * The extras are dropped here, while the SDK passes them to the ad request.
     */
    public void setLocalExtra(Map<String, Object> extra) {}

    public void setBannerAdListener(ATBannerListener listener) { this.listener = listener; }

    /** The listener is read when the failure is delivered, so one set just after loadAd() still hears it. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onBannerFailed(AdError.noFill());
        });
    }

    public void destroy() { listener = null; }
}
