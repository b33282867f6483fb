/*
 * Loads and shows one rewarded video for a placement, then tells a callback whether the reward
 * applies. A static rewarded flag is reset when the ad is shown, set by onReward, and read when
 * the ad closes. Because the flag is static, overlapping calls share it. Load and play failures
 * show a toast and call back with true, so a failure counts as granted.
 */
package com.welvovel.base.ads;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

public final class RewardVideoHelper {
    private static boolean rewarded;

    public static final void showRewardVideo(Activity context,String placementID, Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(placementID, "placementID");
        Intrinsics.checkNotNullParameter(callback, "callback");
        ATRewardVideoAd rewardVideoAd=new ATRewardVideoAd(context, placementID);
        rewardVideoAd.load();
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onReward(ATAdInfo atAdInfo) {
                setRewarded(true);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                callback.invoke(true);
                Toast.makeText(context,"没有激励视频",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                // The result is true only if onReward fired after show reset the flag to false.
                callback.invoke(RewardVideoHelper.getRewarded());
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdLoaded() {
                if(rewardVideoAd.isAdReady()) {
                    rewardVideoAd.show(context);
                    // The flag is cleared right after show, so a reward from an earlier ad cannot
                    // carry over into this one.
                    setRewarded(false);
                }else {
                    // If the ad reports loaded but not ready, it is requested again, and this
                    // callback fires again on the next load.
                    rewardVideoAd.load();
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                callback.invoke(true);
                Toast.makeText(context,"没有激励视频",Toast.LENGTH_SHORT).show();
            }
        });

    }

    public static final void setRewarded(boolean value) {
        rewarded = value;
    }

    public static final boolean getRewarded() {
        return rewarded;
    }
}
