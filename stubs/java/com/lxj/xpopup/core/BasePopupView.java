// A stand-in of XPopup (com.lxj.xpopup) for running the app here; show() puts the inflated layout in a Dialog, calls onCreate() once then onShow(); dismiss() closes it and calls onDismiss().
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    /** The Dialog the popup is shown in; made on the first show(). */
    protected Dialog dialog;
    /** Options set by XPopup.Builder. */
    public boolean dismissOnTouchOutside = true, dismissOnBackPressed = true, hasShadowBg = true, isDestroyOnDismiss;
    int popupGravity = Gravity.CENTER;
    boolean fullWidth;
    private View implView;
    private boolean created, showing;

    public BasePopupView(Context context) { super(context); }

    /** The layout to inflate as the popup's content; 0 when createPopupImplView() builds it. */
    protected int getImplLayoutId() { return 0; }

    protected View createPopupImplView() {
        int id = getImplLayoutId();
        return id == 0 ? null : LayoutInflater.from(getContext()).inflate(id, this, false);
    }

    public View getPopupImplView() { return implView; }

    /** Called once, after the content is inflated and the dialog made, before it is first shown. */
    protected void onCreate() {}

    protected void onShow() {}

    protected void onDismiss() {}

    public boolean isShow() { return showing; }

    public BasePopupView show() {
        if (showing) return this;
        if (!created) {
            implView = createPopupImplView();
            if (implView != null) {
                implView.setClickable(true);
                addView(implView);
            }
        }
        if (dialog == null) dialog = makeDialog();
        if (!created) {
            created = true;
            onCreate();
        }
        showing = true;
        // The popup shows at once with no animation, unlike XPopup, which animates it in and out.
        dialog.show();
        onShow();
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        if (dialog != null) dialog.dismiss();
        dismissed();
    }

    private void dismissed() {
        if (!showing) return;
        showing = false;
        // This runs right away here, while XPopup calls onDismiss only after its dismiss animation
        // ends.
        onDismiss();
        if (isDestroyOnDismiss && dialog != null) {
            dialog.setOnDismissListener(null);
            if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
            dialog = null;
        }
    }

    private Dialog makeDialog() {
        Dialog d = new Dialog(getContext());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        d.setContentView(this);
        d.setCanceledOnTouchOutside(dismissOnTouchOutside);
        // Back is swallowed when the popup must not close on it; touches outside follow the flag above.
        d.setOnKeyListener((di, code, ev) -> code == KeyEvent.KEYCODE_BACK && !dismissOnBackPressed);
        d.setOnDismissListener(di -> dismissed());
        Window w = d.getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setLayout(fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            w.setGravity(popupGravity);
            if (hasShadowBg) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                w.setDimAmount(0.5f);
            } else {
                w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        return d;
    }
}
