/*
 * Base fragment that inflates a subclass-supplied layout and sizes one optional header child to
 * the status bar height. Its setters find header views by id in the current root view and change
 * their text, color, image or visibility, and each does nothing when the root or the view is
 * absent. It keeps the attached Context for later use and caches view lookups until the view is
 * destroyed. It can also request a configurable set of permissions, and it opens a dialog linking
 * to the app's system settings page when certain storage permissions are denied. The header
 * setters read getView(), so they only take effect between onCreateView and onDestroyView.
 */
package com.welvovel.base.ui;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.welvovel.base.R;
import com.welvovel.base.util.ScreenUtils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.UninitializedPropertyAccessException;

public abstract class AbsFragment extends Fragment {
    /**
     * Set in onAttach. It is read through getMContext, which throws while the field is still null,
     * for example before attachment.
     */
    public Context mContext;
    private String mTag;
    private OnViewClickListener mListener;
    private Dialog dialogPermission;
    /**
     * Defaults to the two storage permissions; setPermissions may replace it before initPermission
     * builds the request.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public void setOnViewClickListener(OnViewClickListener listener) {
        mListener = listener;
    }

    /**
     * Empty interface: the listener is only stored and returned by getMListener, and nothing shown
     * here calls it.
     */
    public interface OnViewClickListener {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setMContext(context);
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the returned view to the container
        // itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        // The view under this id is optional in a layout. When present, its height is overwritten
        // with the status bar height in whole pixels (the int cast drops any fraction). The params
        // object is changed before the view is first laid out, so the new height is picked up
        // then.
        View headView = root.findViewById(R.id.L);
        if (headView != null) {
            int statusHeight = (int) ScreenUtils.getStatusBarHeight(getMContext());
            ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
            layoutParams.height = statusHeight;
        }
        return root;
    }


    /**
     * 获取布局 id.
     *
     * @return the layout id
     */
    protected abstract int getLayoutId();

    /**
     * Maps a view id to the View found for it, for the life of one view hierarchy. It is cleared
     * in onDestroyView so entries do not outlive the views they point to.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    public void _$_clearFindViewByIdCache() {
        _$_findViewCache.clear();
    }

    /**
     * Only non-null results are stored. A miss before onCreateView, or for an id absent from the
     * layout, returns null and is searched again on the next call. A hit is served from the map on
     * every later call until the cache is cleared.
     */
    public View _$_findCachedViewById(int viewId) {
        View view = _$_findViewCache.get(viewId);
        if (view == null) {
            View rootView = getView();
            if (rootView != null) {
                view = rootView.findViewById(viewId);
                if (view != null) {
                    _$_findViewCache.put(viewId, view);
                }
            }
        }
        return view;
    }

    /**
     * 标题右侧文字点击
     */
    public void onActionClick() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    // 基类处理返回键
    public final void backClick(View v) {
        // Only the view with this id triggers back navigation; any other view passed in is
        // ignored.
        if (v.getId() == R.id.g) {
            requireActivity().onBackPressed();
        }
    }

    // 标题右侧文字点击
    public final void actionClick(View v) {
        // Unlike backClick there is no id check, so any view routed here runs onActionClick.
        onActionClick();
    }

    public void refresh(Object data) {
    }

    public final Context getMContext() {
        if (mContext == null) {
            // Throws Kotlin's lateinit exception, so code that runs before onAttach fails at once
            // instead of receiving null.
            throw new UninitializedPropertyAccessException("lateinit property mContext has not been initialized");
        }
        return mContext;
    }

    public final void setMContext(Context context) {
        mContext = context;
    }

    protected final void setHeadTitle(String title) {
        View rootView = getView();
        TextView headTitleView = rootView == null ? null : rootView.findViewById(R.id.H);
        if (headTitleView != null) {
            headTitleView.setText(title);
        }
    }

    public final void setHeadVisible(boolean visible) {
        View rootView = getView();
        View headView = rootView == null ? null : rootView.findViewById(R.id.c);
        if (headView != null) {
            headView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setHeadBackgroundColor(int color) {
        View rootView = getView();
        if (rootView != null) {
            View v = rootView.findViewById(R.id.c);
            if (v != null) {
                // color is a color resource id resolved through getResources(), not a packed ARGB
                // value; the same holds for the other color setters.
                v.setBackgroundColor(getResources().getColor(color));
            }
        }
    }

    public final void setHeadTitleColor(int color) {
        View rootView = getView();
        if (rootView != null) {
            TextView v = rootView.findViewById(R.id.H);
            if (v != null) {
                v.setTextColor(getResources().getColor(color));
            }
        }
    }

    public final void setHeadBackVisible(boolean visible) {
        View rootView = getView();
        ImageView backBt = rootView == null ? null : rootView.findViewById(R.id.g);
        if (backBt != null) {
            backBt.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置头部右上角图片
     */
    public final void setHeadRightImg(int imageRes) {
        View rootView = getView();
        ImageView titleRightImageView = rootView == null ? null : rootView.findViewById(R.id.f);
        if (titleRightImageView != null) {
            // setHeadRightText hides this image again, so calling it after this method leaves only
            // the text showing in that slot.
            titleRightImageView.setVisibility(View.VISIBLE);
            titleRightImageView.setImageResource(imageRes);
        }
    }

    /**
     * 参数 title,标题文字
     */
    public final void setHeadRightText(String title) {
        View rootView = getView();
        TextView rightTextView = rootView == null ? null : rootView.findViewById(R.id.G);
        if (rightTextView != null) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(title);
            // The click listener is attached only here. setHeadRightTextColor and
            // setHeadRightTextSize make the view visible but add no listener, so the text reacts
            // to taps only after this method has run.
            rightTextView.setOnClickListener(v -> onActionClick());
        }
        //当需要右上角文字的时候，自动隐藏右上角图片
        View root = getView();
        ImageView titleRightImageView = root == null ? null : root.findViewById(R.id.f);
        if (titleRightImageView != null) {
            titleRightImageView.setVisibility(View.GONE);
        }
    }

    public final void setBackIsWhite(boolean isWhite) {
        View rootView = getView();
        ImageView ivBack = rootView == null ? null : rootView.findViewById(R.id.g);
        if (ivBack != null) {
            ivBack.setVisibility(View.VISIBLE);
            // Chooses between two drawables by the flag. This back button finishes the host
            // activity directly instead of going through onBackPressed as backClick does.
            ivBack.setImageResource(isWhite ? R.mipmap.c : R.mipmap.b);
            ivBack.setOnClickListener(v -> {
                requireActivity().finish();
            });
        }
    }

    /**
     * 设置右上角文字颜色
     */
    public final void setHeadRightTextColor(int color) {
        View rootView = getView();
        TextView rightTextView = rootView == null ? null : rootView.findViewById(R.id.G);
        if (rightTextView != null) {
            // Styling alone makes the right text visible, even when no text has been set yet.
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setTextColor(getResources().getColor(color));
        }
    }

    /**
     * 设置右上角文字大小
     */
    public final void setHeadRightTextSize(float size) {
        View rootView = getView();
        TextView rightTextView = rootView == null ? null : rootView.findViewById(R.id.G);
        if (rightTextView != null) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setTextSize(size);
        }
    }

    public final String[] getPermissions() {
        return permissions;
    }

    public final void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public final Dialog getDialogPermission() {
        return dialogPermission;
    }

    public final void setDialogPermission(Dialog dialogPermission) {
        this.dialogPermission = dialogPermission;
    }

    public final void initPermission() {
        // The array is copied, so a later setPermissions call does not change a request that is
        // already built. The theme callback makes the activity passed to it full screen. A grant
        // does nothing.
        PermissionUtils.permission(Arrays.copyOf(permissions, permissions.length)).callback((PermissionUtils.FullCallback) new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> list) {

            }

            @Override
            public void onDenied(List<String> list, List<String> list1) {
                // A dialog is shown only when the first denied list holds one of the two storage
                // permissions. For example, with permissions set to only CAMERA and CAMERA denied,
                // nothing is shown.
                if (list.size() > 0) {
                    int len = list.size();
                    boolean showSetting = false;
                    for (int i = 0; i < len; i++) {
                        if (list.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE) || list.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showSetting = true;
                        }
                    }
                    if (showSetting) {
                        showPermissionDialog();
                    }
                }
            }
        }).theme(activity -> {
            com.blankj.utilcode.util.ScreenUtils.setFullScreen(activity);
        }).request();
    }

    /**
     * Null until setMTag is called; BaseRefreshFragment uses it as the log tag for reload errors.
     */
    protected final String getMTag() {
        return mTag;
    }

    protected final void setMTag(String mTag) {
        this.mTag = mTag;
    }

    protected final OnViewClickListener getMListener() {
        return mListener;
    }

    protected final void setMListener(OnViewClickListener mListener) {
        this.mListener = mListener;
    }

    public final void showPermissionDialog() {
        // Each call builds a new dialog and replaces the stored one, so a cancel tap dismisses the
        // most recently created dialog.
        dialogPermission = new Dialog(getMContext(), R.style.a);
        View v = View.inflate(getMContext(), R.layout.f, null);
        View tvWhy = v.findViewById(R.id.v);
        View cancel = v.findViewById(R.id.w);
        tvWhy.setOnClickListener(view -> {
            // Opens the system settings page for this app's own package so the user can grant the
            // permission there; the dialog itself stays open.
            Intent intent = IntentUtils.getLaunchAppDetailsSettingsIntent(Utils.getApp().getPackageName(), true);
            getMContext().startActivity(intent);
        });
        cancel.setOnClickListener((view) -> {
            if (dialogPermission != null) {
                dialogPermission.dismiss();
            }
        });
        // The window may be absent, so params can be null. Width fills the screen, height wraps
        // the content, and the same params are handed to addContentView for the inflated layout.
        WindowManager.LayoutParams params = dialogPermission.getWindow() == null ? null : dialogPermission.getWindow().getAttributes();
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (dialogPermission.getWindow() != null) {
            dialogPermission.getWindow().setAttributes(params);
        }
        if (dialogPermission.getWindow() != null) {
            dialogPermission.getWindow().setGravity(Gravity.CENTER);
        }
        dialogPermission.addContentView(v, params);
        dialogPermission.show();
    }
}
