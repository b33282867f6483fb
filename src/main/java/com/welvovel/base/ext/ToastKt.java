package com.welvovel.base.ext;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出简单Toast
 * @param message 弹出文字
 */
public final class ToastKt {
    /**
     * Shows a short toast; the 0 duration is Toast.LENGTH_SHORT. Both the receiver and the message
     * must be non-null.
     */
    public static final void showToast(Context $this$showToast, CharSequence message){
        Intrinsics.checkNotNullParameter($this$showToast, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        Toast.makeText($this$showToast, message, 0).show();
    }
}
