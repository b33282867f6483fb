/*
 * Small centered progress dialog, 100 by 100 dp, on the dialog_progress layout, whose tv_progress
 * text shows a string resource. showProgress records the resource id and whether the dialog can be
 * cancelled, then shows it under the tag progressDialogFragment. onViewCreated resolves the
 * message and falls back to progress_default_message when no id was set.
 */
package com.welvovel.base.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.welvovel.base.R;
import com.welvovel.base.ext.DimensKt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ProgressDialogFragment extends AbsDialogFragment {
    public static final Companion Companion = new Companion();
    /**
     * Boxed so that null means no message was chosen; only showProgress sets it, so a dialog shown
     * through show alone gets the default text.
     */
    private Integer messageResId;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public ProgressDialogFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_progress;
    }

    @Override
    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView != null) {
                view = rootView.findViewById(id);
                if (view != null) {
                    viewCache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        // getDpInt gives whole pixels for both sides, where the other dialogs truncate a dp value
        // themselves.
        attributes.width = DimensKt.getDpInt(100);
        attributes.height = DimensKt.getDpInt(100);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    public final void showProgress(FragmentManager fragmentManager, int messageResId, boolean cancel) {
        this.messageResId = messageResId;
        setCancelable(cancel);
        // The fixed tag lets a caller find this dialog again in the same fragment manager with
        // findFragmentByTag.
        show(fragmentManager, "progressDialogFragment");
    }

    @Override
    protected int getDialogTheme() {
        return R.style.DialogStyle;
    }

    @Override
    protected boolean isCancelableDialog() {
        return true;
    }

    @Override
    public void clearCachedViews() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = (TextView) findCachedViewById(R.id.tv_progress);
        tvTitle.setText(getString(messageResId != null ? messageResId : R.string.progress_default_message));
    }

    /**
     * Empty holder with a private constructor; the static Companion field holds its only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
