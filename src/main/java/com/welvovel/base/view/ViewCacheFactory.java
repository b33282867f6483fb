/*
 * Shared no-argument Kotlin function that returns a new empty SparseArray of views on each call.
 * ViewHolder hands it to lazy, so each holder gets its own cache on the first lookup.
 */
package com.welvovel.base.view;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.util.SparseArray;
import android.view.View;

final class ViewCacheFactory extends Lambda implements Function0 {

    public static final ViewCacheFactory instance = new ViewCacheFactory();

    ViewCacheFactory() {
        super(0);
    }

    public final SparseArray<View> create() {
        return new SparseArray<>();
    }

    @Override
    public Object invoke() {
        return create();
    }

}
