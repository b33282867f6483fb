/*
 * Holds a FrameLayout root for view binding; getRootView returns it typed as FrameLayout, getRoot
 * returns it as View.
 */
package cn.melnoto.main.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogCommonTaskBinding implements ViewBinding {
    private FrameLayout rootView;

    public FrameLayout getRootView() {
        return this.rootView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
