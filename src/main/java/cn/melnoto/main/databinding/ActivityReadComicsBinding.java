/*
 * Holds a RelativeLayout root for view binding; getRootView returns it typed as RelativeLayout,
 * getRoot returns it as plain View.
 */
package cn.melnoto.main.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityReadComicsBinding implements ViewBinding {
    private RelativeLayout rootView;

    public RelativeLayout getRootView() {
        return this.rootView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
