package com.welvovel.base.util;

import android.widget.Toast;

import com.welvovel.base.BaseApp;

public final class ToastUtils {
    public static final ToastUtils instance = new ToastUtils();

    private ToastUtils() {
    }

    public final void showToast(CharSequence charSequence) {
        // The application context is used so that a toast can be shown without an activity.
        Toast.makeText(BaseApp.Companion.getInstance(), charSequence, Toast.LENGTH_SHORT).show();
    }
}
