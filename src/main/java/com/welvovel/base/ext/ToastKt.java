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
     * Shows a short toast. Both the receiver and the message must be non-null.
     */
    public static final void showToast(Context context, CharSequence message){
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
