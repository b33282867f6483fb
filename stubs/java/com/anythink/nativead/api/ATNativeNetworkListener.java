// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; the native ad's load callbacks; only onNativeAdLoadFail is ever called here.
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError adError);
}
