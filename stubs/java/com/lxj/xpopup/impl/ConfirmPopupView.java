// A stand-in of XPopup (com.lxj.xpopup) for running the app here; a title, a message and 取消/确定 buttons built in code; 确定 closes it and calls the listener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final CharSequence title, content;
    private final OnConfirmListener confirmListener;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, OnConfirmListener listener) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmListener = listener;
    }

    @Override
    protected View createPopupImplView() {
        Context c = getContext();
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(pad, pad, pad, pad);
        // An empty title still gets a bold view that takes up room here; the real ConfirmPopupView
        // hides the title view when the title is empty.
        TextView titleView = new TextView(c);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        TextView messageView = new TextView(c);
        messageView.setText(content);
        messageView.setPadding(0, pad, 0, pad);
        LinearLayout row = new LinearLayout(c);
        row.setGravity(Gravity.END);
        TextView cancel = button(c, "取消", pad), ok = button(c, "确定", pad);
        cancel.setOnClickListener(v -> dismiss());
        ok.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) confirmListener.onConfirm();
        });
        row.addView(cancel);
        row.addView(ok);
        box.addView(titleView);
        box.addView(messageView);
        box.addView(row);
        return box;
    }

    private static TextView button(Context c, String text, int pad) {
        TextView b = new TextView(c);
        b.setText(text);
        b.setPadding(pad, pad / 2, 0, pad / 2);
        return b;
    }
}
