/*
 * Formats an epoch-millisecond timestamp with a new SimpleDateFormat built from the pattern, in
 * the default locale and time zone; the $default variant supplies a pattern when the caller omits
 * it.
 */
package com.welvovel.base.ext;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;

/**
 * 格式化时间
 * @param pattern 格式化方式
 * @return 字符串
 */
public final class DateFormatKt {
    public static final String formatDate(long millis, String pattern){
        Intrinsics.checkNotNullParameter(pattern, "pattern");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String formatted = simpleDateFormat.format(Long.valueOf(millis));
        Intrinsics.checkNotNullExpressionValue(formatted, "SimpleDateFormat(pattern).format(this)");
        return formatted;
    }

    public static /* synthetic */ String formatDate$default(long j, String str, int default_mask, Object obj) {
        // Bit 1 set means the caller left out the pattern, so the yyyy-MM-dd HH:mm form is used.
        if ((default_mask & 1) != 0) {
            str = "yyyy-MM-dd HH:mm";
        }
        return formatDate(j, str);
    }
}
