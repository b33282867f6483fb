/*
 * Holds a ConstraintLayout root for view binding; getRootView returns it typed as
 * ConstraintLayout, getRoot returns the same object as plain View.
 */
package cn.melnoto.main.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class BinderBookBannerBinding implements ViewBinding {
    private ConstraintLayout rootView;

    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
