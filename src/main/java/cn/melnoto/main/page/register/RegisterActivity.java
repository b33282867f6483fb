/*
 * Runs the register screen, where three image buttons register, go back or close, and the register
 * button checks the password and passes phone and password to RegisterViewModel. The activity
 * observes the view model's login result. A non-null result is completed with the typed phone and
 * persisted, and then the activity opens MainActivity and finishes itself. Views are fetched
 * through an id cache that the activity's findViewById fills.
 */
package cn.melnoto.main.page.register;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.melnoto.main.R;
import cn.melnoto.main.page.main.MainActivity;

import com.welvovel.base.AppState;
import com.welvovel.base.bean.LoginDataBean;
import com.welvovel.base.ui.BaseVmActivity;
import com.welvovel.base.util.SharedPrefs;
import com.welvovel.base.util.ToastUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RegisterActivity extends BaseVmActivity<RegisterViewModel> {
    public static final Companion Companion = new Companion(null);
    public Map<Integer, View> viewCache;

    public RegisterActivity() {
        this.viewCache = new LinkedHashMap<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.q;
    }

    @Override
    protected boolean getLightMode() {
        return true;
    }

    @Override
    protected Class<RegisterViewModel> viewModelClass() {
        return RegisterViewModel.class;
    }

    /**
     * The back and close buttons both just finish the activity.
     */
    @Override
    protected void initView() {
        ((ImageView) _$_findCachedViewById(R.id.au)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                RegisterActivity.onRegisterClick(RegisterActivity.this, view);
            }
        });
        ((ImageView) _$_findCachedViewById(R.id.al)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                RegisterActivity.onBackClick(RegisterActivity.this, view);
            }
        });
        ((ImageView) _$_findCachedViewById(R.id.aq)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                RegisterActivity.onCloseClick(RegisterActivity.this, view);
            }
        });
    }

    /**
     * Only the password is checked, and its length must lie in 6 to 18 inclusive: 5 characters
     * shows a toast and stops, while 6 or 18 go on. The phone number is passed on unchecked.
     */
    private static final void onRegisterClick(RegisterActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        String phoneNum = ((EditText) activity._$_findCachedViewById(R.id.S)).getText().toString();
        String password = ((EditText) activity._$_findCachedViewById(R.id.R)).getText().toString();
        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 18) {
            ToastUtils.instance.showToast("请输入6到18位的密码");
            return;
        }
        activity.getMViewModel().register(phoneNum, password, "123");
    }

    private static final void onBackClick(RegisterActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    private static final void onCloseClick(RegisterActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    @Override
    public void observe() {
        getMViewModel().getLoginResult().observe(this, loginDataBean -> onLoginResult(this, loginDataBean));
    }

    /**
     * Null results are ignored. The saved phone is the text now in the phone field, not a value
     * from the result, so that field must still hold the number that was registered.
     */
    private static final void onLoginResult(RegisterActivity activity, LoginDataBean loginDataBean) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (loginDataBean != null) {
            loginDataBean.setPhone(((EditText) activity._$_findCachedViewById(R.id.S)).getText().toString());
            Context mContext = activity.getMContext();
            Intrinsics.checkNotNull(mContext);
            SharedPrefs.put(mContext, "phone", loginDataBean.getPhone());
            Context mContext2 = activity.getMContext();
            Intrinsics.checkNotNull(mContext2);
            // Stores the phone under "phone" and an empty string under "password" in shared
            // preferences, then saves the login data in AppState.
            SharedPrefs.put(mContext2, "password", "");
            AppState.instance.saveLoginData(loginDataBean);
            activity.navigateToMain();
        }
    }

    /**
     * The action button behaves like a system back press.
     */
    @Override
    public void onActionClick() {
        onBackPressed();
    }

    /**
     * Finishing right after starting MainActivity takes this screen off the back stack.
     */
    public final void navigateToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void initData() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Launches the register screen from the given non-null context, with no extras.
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(new Intent(context, RegisterActivity.class));
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    /**
     * Returns the cached view, or else looks it up with the activity's findViewById and caches it
     * only when found; a missing id returns null and is looked up again on the next call.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        View findViewById;
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null && (findViewById = findViewById(i)) != null) {
            map.put(Integer.valueOf(i), findViewById);
            view = findViewById;
        }
        return view;
    }
}
