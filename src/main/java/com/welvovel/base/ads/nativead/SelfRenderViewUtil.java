package com.welvovel.base.ads.nativead;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;

/**
 * Binds a self-rendered native ad's material to its view. The ad SDK here is a stand-in whose
 * material carries no fields, so the view is only shown.
 */
public final class SelfRenderViewUtil {
    private SelfRenderViewUtil() {
    }

    public static void bindSelfRenderView(Context context, ATNativeMaterial material, View view, ATNativePrepareInfo prepareInfo) {
        // material and prepareInfo are not read. The view is only made visible.
        view.setVisibility(View.VISIBLE);
    }
}
