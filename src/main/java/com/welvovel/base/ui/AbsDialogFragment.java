/*
 * Base DialogFragment that builds its own Dialog from a subclass layout, theme and window setup.
 * onCreateDialog inflates the layout into rootView, wraps it in a themed Dialog whose cancel rules
 * come from isCancelableDialog, and hands the window to configureWindow. Subclasses read views
 * through findRootViewById or the id cache and report outcomes through the DialogCallback given to
 * setListener.
 */
package com.welvovel.base.ui;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * DialogFragment 基类
 */
public abstract class AbsDialogFragment extends DialogFragment {
    /**
     * Cache for findCachedViewById, keyed by view id and emptied in onDestroyView.
     */
    public Map<Integer, View> cachedViews;
    public AbsDialogFragment() {
        super();
        this.cachedViews = new LinkedHashMap<>();
    }
    public View findCachedViewById(int id) {
        View found;
        View cached = this.cachedViews.get(Integer.valueOf(id));
        if (cached == null) {
            // Lookups go through getView(), not rootView; when there is no fragment view or no
            // match, the result is null and nothing is cached.
            View view = getView();
            if (view != null && (found = view.findViewById(id)) != null) {
                this.cachedViews.put(Integer.valueOf(id), found);
                return found;
            }
            return null;
        }
        return cached;
    }
    private Context context;
    protected View rootView;
    private DialogCallback listener;
    public interface DialogCallback {
        void onResult(int resultType, Object obj, Object obj2);
    }

    protected abstract int getLayoutId();
    protected abstract int getDialogTheme();
    protected abstract void configureWindow(Window window);
    protected abstract boolean isCancelableDialog();

    public void clearCachedViews() {
        this.cachedViews.clear();
    }
    // 公开Context
    protected final Context getHostContext() {
        return this.context;
    }
    //公开rootView
    protected final View getRootView() {
        View view = this.rootView;
        if (view != null) {
            return view;
        }
        // Reading rootView before onCreateDialog has set it throws an uninitialized-property
        // exception instead of returning null.
        Intrinsics.throwUninitializedPropertyAccessException("mRootView");
        return null;
    }
    protected final void setRootView(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.rootView = view;
    }
    //公开回调
    protected final DialogCallback getListener() {
        return this.listener;
    }
    public final void setListener(DialogCallback listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() returns null when the fragment is not attached, and the not-null check
        // before the Dialog constructor then throws.
        this.context = new WeakReference<>(getActivity()).get();
        View root = LayoutInflater.from(this.context).inflate(getLayoutId(), null);
        Intrinsics.checkNotNullExpressionValue(root, "from(mContext).inflate(layoutId, null)");
        setRootView(root);
        Intrinsics.checkNotNull(this.context);
        Dialog dialog = new Dialog(this.context, getDialogTheme());
        dialog.setContentView(getRootView());
        dialog.setCancelable(isCancelableDialog());
        // Back-press cancel and outside-touch cancel both follow the same isCancelableDialog
        // value.
        dialog.setCanceledOnTouchOutside(isCancelableDialog());
        configureWindow(dialog.getWindow());
        return dialog;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache after the view hierarchy is destroyed keeps old views from being
        // returned once a new one is created.
        clearCachedViews();
    }
    @SuppressWarnings("unchecked")
    public final <T extends View> T findRootViewById(int id){
        // Works only after onCreateDialog, since getRootView throws before that; the cast to T is
        // unchecked, so a wrong type fails where the caller assigns the result.
        return getRootView() != null ? (T) getRootView().findViewById(id) : null;
    }
}
