/*
 * Holds a DrawerLayout root for view binding; getRootView returns it typed as DrawerLayout,
 * getRoot returns it as plain View.
 */
package cn.melnoto.main.databinding;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityReadNovelBinding implements ViewBinding {
    private DrawerLayout rootView;

    public DrawerLayout getRootView() {
        return this.rootView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
