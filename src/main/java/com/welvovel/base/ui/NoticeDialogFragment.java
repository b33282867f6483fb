/*
 * Works like ComfirmDialogFragment but uses the dialog_notice layout, a 240 dp width, and a second
 * button reported as btn_dialog_other. Factory.create, reached through the static factory field,
 * puts the texts into arguments. onActivityCreated copies them into fields, fills the title and
 * both buttons, and hides an empty title. It also wires clicks that call the getListener callback
 * and then dismiss.
 */
package com.welvovel.base.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvovel.base.R;
import com.welvovel.base.ext.DimensKt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NoticeDialogFragment extends AbsDialogFragment {
    /**
     * The one shared Factory; its private constructor makes this field the only way to reach
     * create.
     */
    public static final Factory factory = new Factory();
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * These empty defaults hold only when the fragment has no arguments at all; with arguments,
     * each field takes what getString returns, which is null for a missing key.
     */
    private String positiveText = "";
    private String cancelText = "";
    private String title = "";

    public NoticeDialogFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_notice;
    }

    @Override
    public View findCachedViewById(int id) {
        // Same cached lookup as the confirmation dialog: hits return directly, only non-null finds
        // are stored, and null comes back when there is no root view.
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
        // 240 dp converted to pixels and truncated to an int; the height attribute is left
        // unchanged.
        attributes.width = (int) DimensKt.dp(240);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike requireArguments, this tolerates a fragment made with the no-argument
        // constructor, which then shows the empty defaults.
        Bundle arguments = getArguments();
        if (arguments != null) {
            positiveText = arguments.getString("positiveText");
            cancelText = arguments.getString("cancelText");
            title = arguments.getString("title");
        }
        TextView tvTitle = (TextView) findRootViewById(R.id.tv_dialog_title);
        TextView tvConfirm = (TextView) findRootViewById(R.id.btn_dialog_positive);
        // The second button is btn_dialog_other, and its click reports that id, not a cancel id.
        TextView tvCancel = (TextView) findRootViewById(R.id.btn_dialog_other);

        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        if (tvConfirm != null) {
            tvConfirm.setText(positiveText);
        }
        if (tvCancel != null) {
            tvCancel.setText(cancelText);
        }
        if (title.isEmpty() && tvTitle != null) {
            tvTitle.setVisibility(View.GONE);
        }
        if (tvConfirm != null) {
            tvConfirm.setOnClickListener(v -> onPositiveClick());
        }
        if (tvCancel != null) {
            tvCancel.setOnClickListener(v -> onCancelClick());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    private void onPositiveClick() {
        // The listener is called before dismiss, with the positive button id as the result code
        // and null extras.
        AbsDialogFragment.DialogCallback listener = getListener();
        if (listener != null) {
            listener.onResult(R.id.btn_dialog_positive, null, null);
        }
        dismiss();
    }

    private void onCancelClick() {
        AbsDialogFragment.DialogCallback listener = getListener();
        if (listener != null) {
            listener.onResult(R.id.btn_dialog_other, null, null);
        }
        dismiss();
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * The texts go into the arguments with no checks, so a null title fails later at isEmpty;
         * being arguments, they come back when the fragment manager recreates the dialog.
         */
        public final NoticeDialogFragment create(String positiveText, String cancelText, String title) {
            NoticeDialogFragment fragment = new NoticeDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString("positiveText", positiveText);
            arguments.putString("cancelText", cancelText);
            arguments.putString("title", title);
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
