// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; a shown native ad's callbacks plus the deeplink one; never called here.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeEventExListener extends ATNativeEventListener {
    void onDeeplinkCallback(ATNativeAdView view, ATAdInfo adInfo, boolean isSuccess);
}
