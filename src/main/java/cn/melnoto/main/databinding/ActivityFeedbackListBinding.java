/*
 * Holds a LinearLayout root for view binding; getRootView returns it typed as LinearLayout,
 * getRoot returns it as View.
 */
package cn.melnoto.main.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityFeedbackListBinding implements ViewBinding {
    private LinearLayout rootView;

    public LinearLayout getRootView() {
        return this.rootView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
