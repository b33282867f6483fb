/*
 * Converts dp values to pixels through DimensionKt.dpToPx using the app-wide context from BaseApp,
 * returning either the float or an int cast that drops any fraction (2.7 becomes 2).
 */
package com.welvovel.base.ext;

import com.welvovel.base.BaseApp;
import com.welvovel.base.util.DimensionKt;

/**
 * dp->px
 */
public final class DimensKt {

    public static final float dp(int dp){
        return DimensionKt.dpToPx(BaseApp.Companion.getInstance(), dp);
    }
    public static final int getDpInt(int dp){
        return (int) DimensionKt.dpToPx(BaseApp.Companion.getInstance(), dp);
    }
}
