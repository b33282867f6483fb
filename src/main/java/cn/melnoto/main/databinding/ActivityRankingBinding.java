/*
 * Holds a CoordinatorLayout root for view binding; getRootView returns it typed as
 * CoordinatorLayout, getRoot returns the same object as plain View.
 */
package cn.melnoto.main.databinding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityRankingBinding implements ViewBinding {
    private CoordinatorLayout rootView;

    public CoordinatorLayout getRootView() {
        return this.rootView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
