/*
 * Confirmation dialog on the dialog_confirm layout. The constructor stores the three texts in
 * arguments, and onActivityCreated reads them back, fills the title and both buttons, hides an
 * empty title and wires the clicks. Either click reports the clicked button's id to the
 * getListener callback, if there is one, with two null extras, and then dismisses. The window is
 * 320 dp wide and centered.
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

/**
 * 文件说明：这是一个确认对话框，提供“确定”和“取消”两个按钮，支持标题、确定按钮和取消按钮的自定义文本。
 */
public final class ComfirmDialogFragment extends AbsDialogFragment {
    /**
     * Views found by id in the current view hierarchy, keyed by id; emptied in onDestroyView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private String positiveText;
    private String cancelText;
    private String title;

    /**
     * With this constructor there are no arguments, so onActivityCreated fails at
     * requireArguments.
     */
    public ComfirmDialogFragment() {
    }

    /**
     * Title must not be null, because onActivityCreated calls isEmpty on it. The texts are kept in
     * the arguments, so the dialog the fragment manager recreates shows them again.
     */
    public ComfirmDialogFragment(String positiveText, String cancelText, String title) {
        Bundle arguments = new Bundle();
        arguments.putString("positiveText", positiveText);
        arguments.putString("cancelText", cancelText);
        arguments.putString("title", title);
        setArguments(arguments);
    }

    /**
     * 获取布局资源ID
     * @return 布局资源ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override
    public View findCachedViewById(int id) {
        // A hit returns at once; a miss searches the root view and stores only non-null results,
        // so before the view exists or after it is destroyed this yields null.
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

    /**
     * 配置窗口属性，设置对话框的宽度和显示位置
     * @param window 对话框所在的窗口
     */
    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 320 dp converted to pixels and truncated to an int; the height keeps whatever value the
        // attributes already had.
        attributes.width = (int) DimensKt.dp(320);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    /**
     * 获取对话框主题
     * @return 对话框主题资源ID
     */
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

    /**
     * 在Activity创建完成后设置文本和点击监听器
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        positiveText = requireArguments().getString("positiveText");
        cancelText = requireArguments().getString("cancelText");
        title = requireArguments().getString("title");
        // Any of these may be null; every use below checks first, so a missing view is skipped
        // rather than failing.
        TextView tvTitle = (TextView) findRootViewById(R.id.tv_dialog_title);
        TextView tvConfirm = (TextView) findRootViewById(R.id.btn_dialog_positive);
        TextView tvCancel = (TextView) findRootViewById(R.id.btn_dialog_cancel);

        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        if (tvConfirm != null) {
            tvConfirm.setText(positiveText);
        }
        if (tvCancel != null) {
            tvCancel.setText(cancelText);
        }
        // isEmpty is true only for length zero, so a title made of spaces still keeps the title
        // view visible.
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
        // Drops views of the destroyed hierarchy so a recreated view never gets stale references
        // from the cache.
        clearCachedViews();
    }

    /**
     * 处理确定按钮的点击事件，回调给监听器并关闭对话框
     */
    private void onPositiveClick() {
        // The listener runs before dismiss, with the button's view id as the result code, so
        // callers tell the two buttons apart by id.
        AbsDialogFragment.DialogCallback listener = getListener();
        if (listener != null) {
            listener.onResult(R.id.btn_dialog_positive, null, null);
        }
        dismiss();
    }

    /**
     * 处理取消按钮的点击事件，回调给监听器并关闭对话框
     */
    private void onCancelClick() {
        AbsDialogFragment.DialogCallback listener = getListener();
        if (listener != null) {
            listener.onResult(R.id.btn_dialog_cancel, null, null);
        }
        dismiss();
    }
}
