// A stand-in of XPopup (com.lxj.xpopup) for running the app here; a full-width popup shown at the bottom of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
        popupGravity = Gravity.BOTTOM;
        fullWidth = true;
    }
}
