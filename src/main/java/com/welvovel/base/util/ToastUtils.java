package com.welvovel.base.util;

import android.content.Context;
import android.widget.Toast;

import com.welvovel.base.BaseApp;

public final class ToastUtils {
    public static final ToastUtils instance = new ToastUtils();

    private ToastUtils() {
    }

    public final void showToast(CharSequence charSequence) {
        // The application context is used so that a toast can be shown without an activity; 0
        // means LENGTH_SHORT.
        Toast.makeText((Context) BaseApp.Companion.getInstance(), charSequence, 0).show();
    }
}
