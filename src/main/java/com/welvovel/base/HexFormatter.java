/*
 * Turns one byte into two lowercase hex digits as a Kotlin one-argument function, so the single
 * stateless instance can be passed to joinToString.
 */
package com.welvovel.base;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Arrays;

final class HexFormatter extends Lambda implements Function1 {
    public static final HexFormatter instance = new HexFormatter();

    HexFormatter() {
        super(1);
    }

    public final CharSequence formatHex(byte it) {
        // Negative bytes still give two digits, because %x formats a Byte as its unsigned value:
        // -1 becomes "ff".
        String formatted = String.format("%02x", Arrays.copyOf(new Object[]{it}, 1));
        Intrinsics.checkNotNullExpressionValue(formatted, "format(this, *args)");
        return (CharSequence)formatted;
    }

    @Override
    public Object invoke(Object p1) {
        return this.formatHex(((Number)p1).byteValue());
    }
}
