// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; told when a native ad's close button is tapped; never called here.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeDislikeListener {
    void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo adInfo);
}
