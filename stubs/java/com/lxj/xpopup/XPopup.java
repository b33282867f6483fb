// A stand-in of XPopup (com.lxj.xpopup) for running the app here; the builder sets a popup's options and hands it back to show().
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public final class XPopup {
    private XPopup() {}

    public static class Builder {
        private final Context context;
        private Boolean touchOutside, backPressed, shadowBg, destroyOnDismiss;

        public Builder(Context context) { this.context = context; }

        public Builder dismissOnTouchOutside(Boolean value) { touchOutside = value; return this; }

        public Builder dismissOnBackPressed(Boolean value) { backPressed = value; return this; }

        public Builder hasShadowBg(Boolean value) { shadowBg = value; return this; }

        public Builder isDestroyOnDismiss(boolean value) { destroyOnDismiss = value; return this; }

        public BasePopupView asCustom(BasePopupView popup) {
            if (touchOutside != null) popup.dismissOnTouchOutside = touchOutside;
            if (backPressed != null) popup.dismissOnBackPressed = backPressed;
            if (shadowBg != null) popup.hasShadowBg = shadowBg;
            if (destroyOnDismiss != null) popup.isDestroyOnDismiss = destroyOnDismiss;
            return popup;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener listener) {
            return (ConfirmPopupView) asCustom(new ConfirmPopupView(context, title, content, listener));
        }
    }
}
