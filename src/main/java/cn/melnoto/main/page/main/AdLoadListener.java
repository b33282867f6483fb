/*
 * Drives an interstitial ad through its SDK callbacks: MainActivity creates the ad and this
 * listener, and each completed load is shown at once on that activity, or loaded again when the ad
 * reports it is not ready. When a video starts playing, the listener sets its preloading flag and
 * requests the next ad. From then on every later load callback returns without showing anything.
 * Load and video failures are only logged, and clicks, closes, deep links and download
 * confirmations are ignored.
 */
package cn.melnoto.main.page.main;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;

public final class AdLoadListener implements ATInterstitialExListener {
    final ATInterstitial interstitial;
    final MainActivity activity;
    /**
     * False until the first video start and never cleared here; only onInterstitialAdLoaded reads
     * it.
     */
    private boolean preloading;


    @Override
    public void onInterstitialAdClicked(ATAdInfo adInfo) {
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo adInfo) {
    }

    @Override
    public void onInterstitialAdLoadFail(AdError adError) {
        String message;
        // The platform message is logged under a fixed tag; a null error logs the text "null"
        // through String.valueOf.
        if (adError != null) {
            message = adError.getPlatformMSG();
        } else {
            message = null;
        }

        Log.v("显示", String.valueOf(message));
    }

    @Override
    public void onInterstitialAdLoaded() {
        // A preload started while an ad plays is kept ready, not shown over that ad.
        if (this.preloading) {
            return;
        }
        // If the SDK says the ad is not ready yet, another load is requested, and the next load
        // callback checks again, repeating until it is ready.
        if (this.interstitial.isAdReady()) {
            this.interstitial.show((Activity) this.activity);
        } else {
            this.interstitial.load();
        }

    }

    @Override
    public void onInterstitialAdShow(ATAdInfo adInfo) {
    }

    @Override
    public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
    }

    @Override
    public void onInterstitialAdVideoError(AdError adError) {
        String message;
        if (adError != null) {
            message = adError.getPlatformMSG();
        } else {
            message = null;
        }

        Log.v("显示", String.valueOf(message));
    }

    @Override
    public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
        this.preloading = true;
        // Starts the next load while the current ad is still playing.
        this.interstitial.load();

    }

    @Override
    public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {

    }

    @Override
    public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
    }

    AdLoadListener(ATInterstitial interstitial, MainActivity activity) {
        this.interstitial = interstitial;
        this.activity = activity;
    }
}
