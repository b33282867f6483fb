/*
 * Converts dp to pixels by multiplying by the display density; for example, 2dp at density 3.0
 * gives 6.0px.
 */
package com.welvovel.base.util;

import android.content.Context;

public final class DimensionKt {
    public static final float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
