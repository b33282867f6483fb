// A stand-in of XPopup (com.lxj.xpopup) for running the app here; a popup shown in the middle of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
        popupGravity = Gravity.CENTER;
    }
}
