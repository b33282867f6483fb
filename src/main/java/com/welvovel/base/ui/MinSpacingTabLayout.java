/*
 * Tab layout that changes one library default at construction and otherwise behaves as TabLayout;
 * it has only the two-argument constructor, so it is created with an attribute set, as in layout
 * inflation.
 */
package com.welvovel.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MinSpacingTabLayout extends TabLayout {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public MinSpacingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMinTabWidth();
    }

    // Lowers TabLayout's private minimum tab width through reflection
    private void applyMinTabWidth() {
        try {
            Field field = TabLayout.class.getDeclaredField("scrollableTabMinWidth");
            field.setAccessible(true);
            // A plain 50 with no dp conversion; if the field is absent or inaccessible, the stack
            // trace is printed and the default minimum stays.
            field.set(this, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
