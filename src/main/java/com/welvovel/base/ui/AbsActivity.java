/*
 * Base activity for screens that share a header bar and permission helpers. onCreate runs a fixed
 * sequence: the setNotittle hook, framework setup, the optional secure-window flag, the subclass
 * layout from getLayoutId, the subclass main, then sizing of an optional statusBarView to the
 * status bar height. Apart from setBackImageDrawable, the header setters look up fixed view ids
 * and do nothing when the layout lacks them. Storage permissions come from the shared permissions
 * array and are requested by three routes, while the overlay permission has its own request.
 */
package com.welvovel.base.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.welvovel.base.R;
import com.welvovel.base.ext.ToastKt;
import com.welvovel.base.util.ScreenUtils;
import com.welvovel.base.util.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity基类
 */
public abstract class AbsActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Private with no setter, so it stays false here; subclasses turn on FLAG_SECURE by overriding
     * isSecureWindow.
     */
    private boolean flagSecure;
    private Context mContext;
    /**
     * Re-entry guard for showProgressDialog, set while a show is under way and cleared by a posted
     * Handler message.
     */
    private boolean tag;
    private String mTag;
    /**
     * Package-private and left null by this class, so showProgressDialog and hideProgressDialog
     * act only after other code assigns it.
     */
    ProgressDialogFragment progressDialogFragment;
    /**
     * Request code passed to requestPermissions; the framework reports results to
     * onRequestPermissionsResult with this value.
     */
    private static final int REQUEST_CODE = 1234;
    private static final String[] PICTURE_PERMISSION = {
            "android.permission.SYSTEM_ALERT_WINDOW"};

    /**
     * Shared by initPermission, requestReadPermission and the no-argument requestPermission;
     * setPermissions replaces the array for all three.
     */
    private String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * View cache for _$_findCachedViewById, keyed by view id.
     */
    public Map<Integer, View> _$_findViewCache;
    public AbsActivity(){
        super();
        this._$_findViewCache = new LinkedHashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Called before super.onCreate so a subclass can apply window features that must precede
        // content creation; the default does nothing.
        setNotittle();
        super.onCreate(savedInstanceState);
        this.mTag = getClass().getSimpleName();
        this.mContext = (Context) this;
        // FLAG_SECURE is set before setContentView, so the window is protected from screenshots
        // and screen recording before any content is attached.
        if (isSecureWindow()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(getLayoutId());
        // main runs after setContentView so subclasses can find their views there; the status bar
        // sizing below happens after main returns.
        main(savedInstanceState);
        View rootView = findViewById(R.id.statusBarView);
        if (rootView != null) {
            double dpToPx = ScreenUtils.getStatusBarHeight(this);
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            // The height is written straight into the existing LayoutParams; this takes effect
            // because no layout pass has run yet during onCreate.
            layoutParams.height = (int) dpToPx;
        }
    }
    public void _$_clearFindViewByIdCache() {
        this._$_findViewCache.clear();
    }
    public View _$_findCachedViewById(int i) {
        // Only non-null lookups are cached, so a missing id is searched again on every call;
        // entries stay until _$_clearFindViewByIdCache runs.
        View findViewById = this._$_findViewCache.get(Integer.valueOf(i));
        if (findViewById == null) {
            findViewById = findViewById(i);
            if (findViewById != null) {
                this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            }
        }
        return findViewById;
    }

    // 点击事件
    public final void actionClick(View view) {
        // XML onClick target that forwards to the overridable onActionClick; the clicked view is
        // ignored.
        onActionClick();
    }
    protected abstract int getLayoutId();
    protected abstract boolean getLightMode();
    protected boolean isSecureWindow() {
        return this.flagSecure;
    }

    // 公开的上下文对象
    protected final Context getMContext() {
        return this.mContext;
    }

    // 公开的 TAG 对象
    protected final String getMTag() {
        return this.mTag;
    }

    public final String[] getPermissions() {
        return this.permissions;
    }

    public final void hideProgressDialog() {
        ProgressDialogFragment dialog = this.progressDialogFragment;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void initPermission() {
        String[] arrayOf = Arrays.copyOf(this.permissions, this.permissions.length);
        PermissionUtils.permission(arrayOf).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> list) {
                Intrinsics.checkNotNullParameter(list, "list");
            }

            @Override
            public void onDenied(List<String> list, List<String> list1) {
                Intrinsics.checkNotNullParameter(list, "list");
                Intrinsics.checkNotNullParameter(list1, "list1");
                // Only the first list passed by PermissionUtils is scanned; if it holds either
                // storage permission the settings dialog opens, and the second list is not
                // examined.
                if (list.size() > 0) {
                    int size = list.size();
                    boolean storageDenied = false;
                    for (int i = 0; i < size; i++) {
                        if (list.get(i).equals("android.permission.READ_EXTERNAL_STORAGE") || list.get(i).equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            storageDenied = true;
                        }
                    }
                    if (storageDenied) {
                        AbsActivity.this.showPermissionDialog();
                    }
                }
            }
        }).theme(activity -> com.blankj.utilcode.util.ScreenUtils.setFullScreen(activity)).request();
    }

    // 提取出去的主函数
    protected abstract void main(Bundle savedInstanceState);

    /**
     * Override to react to actionClick; does nothing by default.
     */
    public void onActionClick() {
    }

    // 捕获返回
    public final void backClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        onBackPressed();
    }

    // 设置返回图片的 ColorFilter
    public final void setBackImageDrawable(int color) {
        // Unlike the other header setters this has no null check, so the layout must contain an
        // actionBack ImageView with a drawable. The color is a color int applied with SRC_ATOP,
        // tinting the icon's opaque pixels.
        ImageView view = (ImageView) findViewById(R.id.actionBack);
        Drawable drawable = view.getDrawable();
        Intrinsics.checkNotNullExpressionValue(drawable, "actionBack.getDrawable()");
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        view.setImageDrawable(drawable);
    }

    public final void setBackIsWhite(boolean isWhite) {
        ImageView imageView = (ImageView) findViewById(R.id.actionBack);
        if (imageView != null) {
            imageView.setImageResource(isWhite ? R.mipmap.ic_back_white : R.mipmap.ic_back_black);
        }
    }

    public final void setBackVisible(boolean isVisible) {
        ImageView imageView = (ImageView) findViewById(R.id.actionBack);
        if (imageView != null) {
            imageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
    public void setNotittle(){}

    public final void setHeadBackgroundColor(int res) {
        View headLayout = findViewById(R.id.headLayout);
        if (headLayout != null) {
            headLayout.setBackgroundResource(res);
        }
    }
    /**
     * Shows the image but leaves headRightText as it is, whereas setHeadRightText hides the image.
     */
    public final void setHeadRightImg(int res) {
        ImageView imageView = (ImageView) findViewById(R.id.headRightImg);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(res);
        }
    }
    public final void setHeadRightText(String text) {
        TextView textView = (TextView) findViewById(R.id.headRightText);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
        ImageView imageView = (ImageView) findViewById(R.id.headRightImg);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }
    public final void setHeadRightTextColor(int color) {
        TextView textView = (TextView) findViewById(R.id.headRightText);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            // color is a color resource id resolved through getResources().getColor, not a packed
            // color value; setHeadTitleColor does the same.
            textView.setTextColor(getResources().getColor(color));
        }
    }
    public final void setHeadRightTextSize(float size) {
        TextView textView = (TextView) findViewById(R.id.headRightText);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            // setTextSize with a single float argument takes the size in scaled pixels (sp).
            textView.setTextSize(size);
        }
    }

    protected final void setHeadTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.headTitle);
        if (textView != null) {
            textView.setText(title);
        }
    }

    public final void setHeadTitleColor(int color) {
        TextView textView = (TextView) findViewById(R.id.headTitle);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(color));
        }
    }

    public final void setHeadVisible(boolean isVisible) {
        View headLayout = findViewById(R.id.headLayout);
        if (headLayout != null) {
            headLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    protected final void setMContext(Context context) {
        this.mContext = context;
    }
    protected final void setMTag(String tag) {
        this.mTag = tag;
    }

    public final void setPermissions(String[] permissions) {
        Intrinsics.checkNotNullParameter(permissions, "<set-?>");
        this.permissions = permissions;
    }

    // 弹出对话框
    private Dialog dialogPermission;

    public final Dialog getDialogPermission() {
        return this.dialogPermission;
    }

    public final void setDialogPermission(Dialog dialog) {
        this.dialogPermission = dialog;
    }

    /**
     * Builds a new Dialog on every call and keeps only the latest in dialogPermission, which the
     * cancel button dismisses. The settings button opens this app's details page in system
     * settings, as a new task because of the true argument.
     */
    public final void showPermissionDialog() {
        this.dialogPermission = new Dialog(this, R.style.PermissionDialog);
        View inflate = View.inflate(this.mContext, R.layout.dialog_permission, null);
        inflate.findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AbsActivity.this.startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(Utils.getApp().getPackageName(), true));
            }
        });
        inflate.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Dialog dialog = AbsActivity.this.dialogPermission;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Dialog dialog = this.dialogPermission;
        Intrinsics.checkNotNull(dialog);
        Window window = dialog.getWindow();
        // The window is set to full width and wrapped height, and the same params object then goes
        // to addContentView, so the inflated layout is also full width.
        WindowManager.LayoutParams layoutParams = window == null ? null : window.getAttributes();
        if (layoutParams != null) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (window != null) {
            window.setAttributes(layoutParams);
        }
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        dialog.addContentView(inflate, layoutParams);
        dialog.show();
    }

    // 弹出进度框
    public final void showProgressDialog(int res) {
        // A second call before the posted Handler message runs returns at once, so several calls
        // within the same main-loop message show at most one dialog.
        if (this.tag) {
            return;
        }
        this.tag = true;
        ProgressDialogFragment dialog = this.progressDialogFragment;
        boolean canShow = false;
        // Showing only when the fragment is not already added keeps the same fragment instance
        // from being added twice.
        if (dialog != null && !dialog.isAdded()) {
            canShow = true;
        }
        if (canShow) {
            ProgressDialogFragment progressDialog = this.progressDialogFragment;
            if (progressDialog != null) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                progressDialog.showProgress(supportFragmentManager, res, false);
            }
        }
        // new Handler() binds to the calling thread's Looper, so the guard resets only after the
        // current message finishes.
        new Handler().post(() -> this.tag = false);
    }

    // 定义一个弹出Toast函数
    protected final void toast(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Empty messages are skipped so no blank toast appears; a null msg already fails the check
        // above.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastKt.showToast(this, msg);
    }

    /**
     * XXPermissions callback for the storage request: grants run the caller's action whatever
     * isAll says, and denials show a toast whose text depends on whether the user chose never to
     * ask again.
     */
    public static final class ReadAuthCallback implements OnPermissionCallback {
        final Function0<Unit> callback;
        ReadAuthCallback(Function0<Unit> callback) {
            this.callback = callback;
        }
        @Override
        public void onGranted(List<String> granted, boolean isAll) {
            Intrinsics.checkNotNullParameter(granted, "granted");
            this.callback.invoke();
        }
        @Override
        public void onDenied(List<String> denied, boolean doNotAskAgain) {
            Intrinsics.checkNotNullParameter(denied, "denied");
            ToastUtils.instance.showToast((CharSequence) (doNotAskAgain ? "被永久拒绝授权，请手动授予权限" : "获取权限失败"));
        }
    }

    public void requestReadPermission(Function0<Unit> getPermissionSuccess) {
        Intrinsics.checkNotNullParameter(getPermissionSuccess, "getPermissionSuccess");
        String[][] strArr = {this.permissions};
        // If every permission in the array is already granted, the action runs synchronously and
        // no request is made.
        if (XXPermissions.isGranted(this, strArr)) {
            getPermissionSuccess.invoke();
            return;
        }
        String[][] strArr2 = {this.permissions};
        XXPermissions.with((Activity) this).permission(strArr2).request(new ReadAuthCallback(getPermissionSuccess));
    }
    /**
     * Behaves like ReadAuthCallback and is used for the overlay permission request.
     */
    public static final class PictureAuthCallback implements OnPermissionCallback {
        final Function0<Unit> callback;
        PictureAuthCallback(Function0<Unit> callback) {
            this.callback = callback;
        }
        @Override
        public void onGranted(List<String> granted, boolean isAll) {
            Intrinsics.checkNotNullParameter(granted, "granted");
            this.callback.invoke();
        }
        @Override
        public void onDenied(List<String> denied, boolean doNotAskAgain) {
            Intrinsics.checkNotNullParameter(denied, "denied");
            ToastUtils.instance.showToast((CharSequence) (doNotAskAgain ? "被永久拒绝授权，请手动授予权限" : "获取权限失败"));
        }
    }

    // 请求悬浮窗权限
    public void requestOverlayPermission(Function0<Unit> getPermissionSuccess){
        Intrinsics.checkNotNullParameter(getPermissionSuccess, "getPermissionSuccess");
        // The overlay permission is checked and requested through XXPermissions in the same way as
        // the storage ones, with PictureAuthCallback reporting the result.
        String[][] strArr = {PICTURE_PERMISSION};
        if (XXPermissions.isGranted(this, strArr)) {
            getPermissionSuccess.invoke();
            return;
        }
        String[][] strArr2 = {PICTURE_PERMISSION};
        XXPermissions.with((Activity)this).permission(strArr2).request(new PictureAuthCallback(getPermissionSuccess));
    }
    protected final void requestPermission() {
        requestPermission(this.permissions);
    }
    protected final void requestPermission(String[] permissions) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        // Runtime permission requests exist only from API 23 (M); on older versions the call is
        // skipped because permissions are granted at install time there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    /**
     * Holds no members; it only backs the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
