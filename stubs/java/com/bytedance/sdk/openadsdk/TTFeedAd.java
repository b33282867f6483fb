// A stand-in of the Pangle ad SDK (com.bytedance.sdk.openadsdk) for running the app here; a feed ad, never made since no ad loads.
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd {
    void destroy();
}
