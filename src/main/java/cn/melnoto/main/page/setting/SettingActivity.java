/*
 * Builds a settings screen: initView wires click handlers on cached views and asks
 * SettingViewModel for version info, and observe reacts to the view model's LiveData. The version
 * result is stored in latestUpdate, which both the visibility toggle in observe and the update
 * row's click handler read. Login state, login data and the text shown by refreshCountText all
 * live in AppState.instance. For a logged-out user, clearing the cache goes through
 * initRewardVideoAd, whose listener callbacks finish the clear and re-enable the row.
 */
package cn.melnoto.main.page.setting;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import cn.melnoto.main.R;
import cn.melnoto.main.page.login.LoginActivity;
import cn.melnoto.main.page.main.UpdateDialog;
import cn.melnoto.main.page.main.user.user_home.UserHomeActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.blankj.utilcode.util.AppUtils;
import com.welvovel.base.AppState;
import com.welvovel.base.BaseAgreementActivity;
import com.welvovel.base.bean.AppUpdateBean;
import com.welvovel.base.bean.LoginDataBean;
import com.welvovel.base.bean.SmsBean;
import com.welvovel.base.ui.AbsDialogFragment;
import com.welvovel.base.ui.BaseVmActivity;
import com.welvovel.base.ui.ComfirmDialogFragment;
import com.welvovel.base.util.ActivityTracker;
import com.welvovel.base.util.CacheManager;
import com.welvovel.base.util.ToastUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Views are reached through _$_findCachedViewById, so each id is looked up with findViewById at
 * most once, as long as it resolves to a view.
 */
public final class SettingActivity extends BaseVmActivity<SettingViewModel> {
    /**
     * Latest AppUpdateBean delivered by the appUpdate LiveData; it is null until then, and the
     * update row's click handler checks for that.
     */
    private AppUpdateBean latestUpdate;
    /**
     * Id-to-view memo filled by _$_findCachedViewById; it holds only non-null views.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    /**
     * Static accessor used from the logout callback to get getMContext(); the caller null-checks
     * the result before launching LoginActivity.
     */
    public static final Context contextOf(SettingActivity activity) {
        return activity.getMContext();
    }

    /**
     * 刷新文本内容
     */
    public final void refreshCountText() {
        ((TextView) _$_findCachedViewById(R.id.cN)).setText(AppState.instance.getDeviceName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.t;
    }

    @Override
    protected boolean getLightMode() {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {


        // IntRef gives the anonymous listener a mutable counter captured from this method.
        final Ref.IntRef clickCount = new Ref.IntRef();
        clickCount.element = 0;
        ((TextView) _$_findCachedViewById(R.id.dz)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount.element++;
                // Every fifth tap shows AppState's current URL and resets the count: taps 1 to 4
                // do nothing, tap 5 shows the toast, and tap 6 starts over at 1.
                if (clickCount.element == 5) {
                    Toast.makeText(SettingActivity.this, AppState.instance.getCurrentUrl(), Toast.LENGTH_LONG).show();
                    clickCount.element = 0;
                }
            }
        });
        // Visibility of the logout entry is decided once, when initView runs.
        if (AppState.instance.isLoggedIn()) {
            LoginDataBean loginData = AppState.instance.getLoginData();
            TextUtils.isEmpty(loginData == null ? null : loginData.getUser_portrait());
            ((TextView) _$_findCachedViewById(R.id.cl)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) _$_findCachedViewById(R.id.cl)).setVisibility(View.GONE);
        }
        ((ImageView) _$_findCachedViewById(R.id.ak)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity.this.finish();
            }
        });


        ((TextView) _$_findCachedViewById(R.id.cl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, so isAdded is false here and show runs each
                // time.
                final ComfirmDialogFragment dialog = new ComfirmDialogFragment("确定", "取消", "确定退出登录吗？");
                if (!dialog.isAdded()) {
                    dialog.show(SettingActivity.this.getSupportFragmentManager(), "ComfirmDialogFragment");
                }

                // The listener is attached right after show; the positive button logs out, while
                // the id cv only dismisses.
                dialog.setListener(new AbsDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(int id, Object data, Object extra) {
                        if (id == com.welvovel.base.R.id.btn_dialog_positive) {
                            // Login data is cleared before LoginActivity starts, and this screen
                            // then finishes so back does not return to it.
                            AppState.instance.clearLoginData();

                            LoginActivity.Companion companion = LoginActivity.Companion;
                            Context contextOf = SettingActivity.contextOf(SettingActivity.this);
                            // checkNotNull throws if getMContext returned null.
                            Intrinsics.checkNotNull(contextOf);
                            companion.launch(contextOf);
                            SettingActivity.this.finish();
                        } else if (id == R.id.cv) {
                            dialog.dismiss();
                        }
                    }
                });

            }
        });


        ((ConstraintLayout) _$_findCachedViewById(R.id.x)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseAgreementActivity.Companion.launch(SettingActivity.this, "用户协议");
            }
        });

        ((ConstraintLayout) _$_findCachedViewById(R.id.v)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseAgreementActivity.Companion.launch(SettingActivity.this, "隐私政策");
            }
        });


        ((LinearLayout) _$_findCachedViewById(R.id.aN)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users open their home page by user_id; checkNotNull throws if the
                // login flag is set but no LoginDataBean is stored.
                if (AppState.instance.isLoggedIn()) {
                    UserHomeActivity.Companion companion = UserHomeActivity.Companion;
                    Context contextOf = SettingActivity.this;
                    LoginDataBean loginData = AppState.instance.getLoginData();
                    Intrinsics.checkNotNull(loginData);
                    companion.open(contextOf, loginData.getUser_id());
                } else {
                    LoginActivity.Companion.launch(SettingActivity.this);
                }
            }
        });

        ((LinearLayout) _$_findCachedViewById(R.id.aK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LinearLayout) _$_findCachedViewById(R.id.aK)).setEnabled(false);
                // The row stays disabled until the cache is cleared: after the rewarded video for a
                // logged-out user, at once for a logged-in one.
                if (AppState.instance.isLoggedOut()) {
                    // On this path the cache is cleared only inside the ad listener callbacks.
                    initRewardVideoAd();
                } else {
                    // The text that refreshCountText shows is reset to "1KB" before clearing, so
                    // the refresh below displays it.
                    AppState.instance.setDeviceName("1KB");
                    CacheManager.instance.clearAll(SettingActivity.this);
                    ((LinearLayout) _$_findCachedViewById(R.id.aK)).setEnabled(true);
                    refreshCountText();
                }

            }
        });

        ((TextView) _$_findCachedViewById(R.id.cL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到浏览器
                Intent intent = new Intent();
                // Implicit ACTION_VIEW intent opens the fixed help page in whatever app handles
                // it; startActivity throws ActivityNotFoundException if none does.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://www.app-help.example/9226.html");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        // Fills the text from AppState, then requests version info, which arrives through the
        // appUpdate observer in observe.
        refreshCountText();
        // The version name is sent with a leading "v".
        getMViewModel().getVersion("v" + AppUtils.getAppVersionName(), "1", 2);
        ((LinearLayout) _$_findCachedViewById(R.id.be)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps before the first update result are ignored.
                if (latestUpdate !=null){
                    AppUpdateBean info = latestUpdate;
                    // Compares the installed versionCode with the server's: 12 against 13 opens
                    // UpdateDialog, while 13 against 13 shows the already-latest toast.
                    if (getAppVersionCode()  >=  info.getVersion_code()){
                        Toast.makeText(SettingActivity.this, "当前版本已是最新版本", Toast.LENGTH_SHORT).show();

                    }else{

                        UpdateDialog dialog = new UpdateDialog(SettingActivity.this, info);
                        dialog.show();
                    }
                }

            }
        });
    }

    @Override
    public void observe() {
        // Keeps the base class's observers.
        super.observe();
        getMViewModel().getSmsVerify().observe(this, new Observer<SmsBean>() {
            @Override
            public void onChanged(SmsBean smsBean) {
                // Null values are ignored, and the message is shown whatever the code is.
                if (smsBean != null) {
                    ToastUtils.instance.showToast(smsBean.getMsg());
                    // Code 1 saves the current login data again unchanged; checkNotNull throws if
                    // none is stored.
                    if (smsBean.getCode() == 1) {
                        LoginDataBean loginData = AppState.instance.getLoginData();
                        Intrinsics.checkNotNull(loginData);
                        AppState.instance.saveLoginData(loginData);
                    }
                }
            }
        });

        getMViewModel().getAppUpdate().observe(this, new Observer<AppUpdateBean>() {
            @Override
            public void onChanged(AppUpdateBean info) {
                // Stored first so that the update row's click handler later compares against the
                // same info.
                latestUpdate = info;
                // View dF is shown only when the server's version_code exceeds the installed one,
                // e.g. 12 installed against 13 makes it visible.
                if (getAppVersionCode() >= info.getVersion_code()){
                    ((TextView) _$_findCachedViewById(R.id.dF)).setVisibility(View.GONE);
                }else{
                    ((TextView) _$_findCachedViewById(R.id.dF)).setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    protected Class<SettingViewModel> viewModelClass() {
        return SettingViewModel.class;
    }

    /**
     * Reads this package's own version code from PackageManager.
     */
    private int getAppVersionCode() {
        try {
            // From API 28 the long version code is read and narrowed to int; older releases use
            // the int versionCode field.
            return (int) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                    getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode() :
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (Throwable thrown) {
            // The checked NameNotFoundException leaves as an unchecked throw; the throw keyword
            // lets the compiler see that the method does not return here.
            throw rethrowUnchecked(thrown);
        }
    }


    /**
     * Requests a rewarded video and finishes the cache clear from its listener: load failure, play
     * end, play failure and close each clear the cache, re-enable row aK and refresh the text.
     * Play start, click and reward do nothing.
     */
    private void initRewardVideoAd() {
        // The text is reset to "1KB" up front, so whichever callback refreshes it shows that
        // value.
        AppState.instance.setDeviceName("1KB");
        ATRewardVideoAd ad = new ATRewardVideoAd(this, "YOUR_PLACEMENT_ID");
        /**
         * 加载广告
         */
        ad.load();
        ad.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

                // The ad is shown only while ActivityTracker reports this activity class open; if
                // it is not ready, it loads again, which leads back to this callback.
                if (ActivityTracker.getInstance().isActivityOpen((SettingActivity.this.getClass()))) {
                    if (ad.isAdReady()) {
                        //show之前，建议再次调用isAdReady()，判断当前是否有可用的激励视频广告。
                        ad.show(SettingActivity.this);
                    } else {
                        ad.load();
                    }
                }

            }

            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                CacheManager.instance.clearAll(SettingActivity.this);
                ((LinearLayout) _$_findCachedViewById(R.id.aK)).setEnabled(true);
                refreshCountText();

            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                CacheManager.instance.clearAll(SettingActivity.this);
                ((LinearLayout) _$_findCachedViewById(R.id.aK)).setEnabled(true);
                refreshCountText();

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                CacheManager.instance.clearAll(SettingActivity.this);
                ((LinearLayout) _$_findCachedViewById(R.id.aK)).setEnabled(true);
                refreshCountText();

            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                CacheManager.instance.clearAll(SettingActivity.this);
                ((LinearLayout) _$_findCachedViewById(R.id.aK)).setEnabled(true);
                refreshCountText();

            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {

            }

            @Override
            public void onReward(ATAdInfo entity) {

            }
        });


    }

    /**
     * Empties the memo so that the next lookup runs findViewById again.
     */
    public void _$_clearFindViewByIdCache() {
        this._$_findViewCache.clear();
    }

    /**
     * Checks the memo first and falls back to findViewById; only a found view is stored, so an id
     * with no view is searched again on each call and returns null.
     */
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this._$_findViewCache;
        View viewFindViewById = map.get(Integer.valueOf(i));
        if (viewFindViewById == null) {
            viewFindViewById = findViewById(i);
            if (viewFindViewById != null) {
                map.put(Integer.valueOf(i), viewFindViewById);
            } else {
                viewFindViewById = null;
            }
        }
        return viewFindViewById;
    }

    // Throws the given exception as-is without declaring or wrapping it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original Throwable is thrown unchanged; because
        // T is inferred as RuntimeException, callers need no throws clause.
        throw (T) thrown;
    }
}
