/*
 * Hosts the main screen: a bottom bar of five tabs switches among fragments kept in one container,
 * and dialogs for notices, app updates, a delayed screen ad and exit confirmation are layered over
 * it. Tab state lives in currentTab, and every tab change runs clearTabSelection, then sets the
 * index, then updateTabSelection, which marks the new tab's views and calls selectPage and
 * showFragment. App configuration from AppState decides whether the notice dialog and the timed
 * screen ad appear, while the view model supplies notice and update data through LiveData
 * observers. Exit goes through a confirm dialog that restarts this activity with an exit flag,
 * which onNewIntent turns into finish().
 */
package cn.melnoto.main.page.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import cn.melnoto.main.R;
import cn.melnoto.main.page.main.drama.FoundFragment;
import cn.melnoto.main.page.main.home.newfragment.Home2Fragment;
import cn.melnoto.main.page.main.ranking.RankingFragment;
import cn.melnoto.main.page.main.tg.TGFragment;
import cn.melnoto.main.page.main.user.ExemptionActivity;
import cn.melnoto.main.page.main.user.UserFragment2;
import cn.melnoto.main.page.videos.dj.DJVideoAllFragment;

import com.anythink.interstitial.api.ATInterstitial;
import com.blankj.utilcode.util.AppUtils;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.welvovel.base.AppState;
import com.welvovel.base.bean.AppConfigBean;
import com.welvovel.base.bean.AppUpdateBean;
import com.welvovel.base.bean.NoticeBean;
import com.welvovel.base.ui.AbsFragment;
import com.welvovel.base.ui.BaseVmActivity;
import com.welvovel.base.ui.BaseVmFragment;
import com.welvovel.base.ui.NoticeDialogFragment;
import com.welvovel.base.util.CacheManager;
import com.welvovel.base.util.ImageLoader;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class MainActivity extends BaseVmActivity<MainViewModel> {
    /**
     * Read and written through getAdShown and setAdShown; onStart and onResume set it when an ad
     * is pending.
     */
    private boolean adShown;
    private FoundFragment foundFragment = new FoundFragment();
    private Home2Fragment homeFragment = new Home2Fragment();
    private DJVideoAllFragment videoFragment = new DJVideoAllFragment();
    private final TGFragment tgFragment = new TGFragment();
    private RankingFragment rankingFragment = new RankingFragment();
    private UserFragment2 userFragment = new UserFragment2();
    /**
     * Fragment now visible in the container; null until the first showFragment, so that first call
     * hides nothing.
     */
    private AbsFragment currentFragment;
    private final ArrayList<TTFeedAd> adList = new ArrayList();
    private boolean firstLaunch = true;
    private boolean adPending;
    /**
     * Runs the delayed screen ad; its queue is emptied in onDestroy.
     */
    private Handler handler = new Handler();
    private boolean isActive = true;
    /**
     * Index of the selected tab, 0 to 4, in the order home, TG, video, ranking, user used by
     * selectPage; starts at 0.
     */
    private int currentTab;
    /**
     * Views found by id, filled by _$_findCachedViewById.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();

    @Override
    public void _$_clearFindViewByIdCache() {
        this._$_findViewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int id) {
        // Only views that were found are stored, so a missing id returns null and is searched
        // again on the next call.
        Map cache = this._$_findViewCache;
        View view = (View) cache.get(Integer.valueOf(id));
        if (view == null) {
            View found = this.findViewById(id);
            if (found != null) {
                cache.put(Integer.valueOf(id), found);
                view = found;
            } else {
                view = null;
            }
        }

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.k;
    }

    @Override
    protected boolean getLightMode() {
        return true;
    }

    @Override
    protected Class<MainViewModel> viewModelClass() {
        return MainViewModel.class;
    }

    // Opens the screen ad dialog once the configured delay has passed.
    public static final class ScreenAdTimerTask implements Runnable {
        private MainActivity activity;

        @Override
        public void run() {
            // Goes through the static showScreenAd so the dialog is built on the activity kept in
            // this task.
            MainActivity.showScreenAd(this.activity);
        }

        public ScreenAdTimerTask(MainActivity mainActivity) {
            Intrinsics.checkNotNullParameter(mainActivity, "mainActivity");
            this.activity = mainActivity;
        }
    }


    @Override
    protected void initData() {
        isActive = true;
        MainActivity activity = this;
        // Each notice value the view model publishes goes to showNoticeIfNeeded, which decides
        // from is_notice whether to show it.
        this.getMViewModel().getNotice().observe(this, bean -> showNoticeIfNeeded(activity, bean));
    }

    @Override
    protected void initView() {
        loadInterstitial("YOUR_INTERSTITIAL_PLACEMENT_ID");

        AppState.instance.setDeviceName(CacheManager.instance.getCacheSize(this));
        // Requests the notice that the observer set up in initData receives.
        this.getMViewModel().loadNotice(this);
        // With currentTab still 0, this selects the home tab's icon and label and shows the home
        // fragment before any click.
        this.updateTabSelection();
        boolean showNotice;
        AppConfigBean config = AppState.instance.getAppConfig();
        // The notice dialog shows only when notice_status is exactly 1; a missing config or any
        // other value skips it.
        if (config != null && config.getNotice_status() == 1) {
            showNotice = true;
        } else {
            showNotice = false;
        }

        if (showNotice) {
            this.showNoticeDialog();
        }

        this.bindTabClicks();
        AppConfigBean adConfig = AppState.instance.getAppConfig();
        boolean screenAdEnabled;
        // The screen ad is scheduled only when the config and its screen_ad both exist and status
        // is 1.
        if (adConfig != null) {
            AppConfigBean.ScreenAdBean screenAd = adConfig.getScreen_ad();
            if (screenAd != null && screenAd.getStatus() == 1) {
                screenAdEnabled = true;
            } else {
                screenAdEnabled = false;
            }
        } else {
            screenAdEnabled = false;
        }

        if (screenAdEnabled) {
            Handler delayHandler = this.handler;
            Runnable task = new ScreenAdTimerTask(this);
            AppConfigBean delayConfig = AppState.instance.getAppConfig();
            Integer outSeconds;
            if (delayConfig != null) {
                AppConfigBean.ScreenAdBean delayAd = delayConfig.getScreen_ad();
                if (delayAd != null) {
                    outSeconds = delayAd.getOut_seconds();
                } else {
                    outSeconds = null;
                }
            } else {
                outSeconds = null;
            }

            // A missing out_seconds makes this throw instead of scheduling; for example
            // out_seconds 5 posts the task 5000 ms later.
            Intrinsics.checkNotNull(outSeconds);
            // out_seconds is given in seconds
            delayHandler.postDelayed(task, outSeconds.intValue() * 1000);
        }

        // When the network comes back, a config that never loaded is requested again, and an
        // already loaded one sets configLoaded to true so its observers run; a disconnect changes
        // nothing.
        LiveEventBus.get("network", Boolean.class).observe(this, (Observer) (new Observer() {
            @Override
            public final void onChanged(Object value) {
                boolean connected = ((Boolean) value).booleanValue();
                if (connected && !AppState.instance.isAppConfigLoaded()) {
                    MainActivity.viewModelOf(MainActivity.this).reloadAppConfig();
                } else if (connected && AppState.instance.isAppConfigLoaded()) {
                    MainActivity.viewModelOf(MainActivity.this).getConfigLoaded().setValue(true);
                }

            }
        }));
    }

    private final void loadInterstitial(String id) {
        // The listener receives the interstitial itself so it can show or reload it when its
        // callbacks fire.
        ATInterstitial interstitial = new ATInterstitial(this, id);
        interstitial.load();
        interstitial.setAdListener(new AdLoadListener(interstitial, this));
    }

    @Override
    public void observe() {
        super.observe();
        StringBuilder version = (new StringBuilder()).append("v");

        // The version sent is the installed version name prefixed with "v", for example "v2.3.1";
        // the other two arguments are passed as they stand.
        getMViewModel().checkVersion(version.append(AppUtils.getAppVersionName()).toString(), "1", 1);
        MainViewModel viewModel = this.getMViewModel();
        LiveData updateData = viewModel.getAppUpdate();
        // On each update value, the server's version_code is compared with the installed
        // versionCode, and only a newer code can open the dialog.
        Observer updateObserver = (Observer) (new Observer() {
            @Override
            public final void onChanged(Object value) {
                // getPackageInfo declares a checked exception, which the catch passes on unchanged
                // through rethrow.
                try {
                    AppUpdateBean bean = (AppUpdateBean) value;
                    int versionCode = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0).versionCode;
                    AppUpdateBean current = viewModel.getAppUpdate().getValue();
                    Integer latestCode;
                    if (current != null) {
                        latestCode = current.getVersion_code();
                    } else {
                        latestCode = null;
                    }

                    // A null update or a null version_code makes this throw.
                    Intrinsics.checkNotNull(latestCode);
                    // Example: server code 12 against installed 10 opens the UpdateDialog unless
                    // is_dialog is 0; equal or lower codes show nothing.
                    if (latestCode.intValue() > versionCode) {
                        boolean noDialog;
                        AppUpdateBean update = viewModel.getAppUpdate().getValue();
                        // Only is_dialog 0 suppresses the dialog; any other value lets it show.
                        if (update != null && update.is_dialog() == 0) {
                            noDialog = true;
                        } else {
                            noDialog = false;
                        }

                        if (!noDialog) {
                            Activity activity = (Activity) MainActivity.this;
                            Object latest = viewModel.getAppUpdate().getValue();
                            Intrinsics.checkNotNull(latest);
                            AppUpdateBean updateBean = (AppUpdateBean) latest;
                            (new UpdateDialog(activity, updateBean)).show();
                            return;
                        }
                    }

                    return;
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            // Rethrows the exception unchanged without declaring it.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
        updateData.observe(this, updateObserver);
    }

    public final void selectPage(int page) {
        // The index is broadcast on home_show_page before the switch, so listeners get it even for
        // an index outside 0 to 4, for which no fragment is shown.
        LiveEventBus.get("home_show_page", Integer.class).post(page);
        BaseVmFragment fragment;
        if (page != 0) {
            if (page != 1) {
                if (page != 2) {
                    if (page != 3) {
                        if (page != 4) {
                            return;
                        }

                        fragment = userFragment;
                    } else {

                        fragment = rankingFragment;
                    }

                } else {
                    fragment = videoFragment;
                }
            } else {
                fragment = tgFragment;
            }
        } else {
            fragment = homeFragment;
        }
        this.showFragment(fragment);
    }

    public final void showFragment(AbsFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
        // A fragment is added to the container the first time and only shown after that, so it
        // stays attached across tab switches.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.X, fragment);
        }

        // The previous fragment is hidden in the same transaction; the tab handlers and
        // onActivityResult change tabs only when the index differs, so it is not the fragment just
        // shown.
        if (currentFragment != null) {
            Intrinsics.checkNotNull(currentFragment);
            transaction.hide(currentFragment);
        }

        // Commits synchronously, even after state has been saved, so currentFragment matches the
        // screen once this returns.
        transaction.commitNowAllowingStateLoss();
        currentFragment = fragment;
    }

    public boolean getAdShown() {
        return this.adShown;
    }

    public void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }

    /**
     * Must run before currentTab changes, since it reads the old index to find the icon and label
     * to deselect; an index outside 0 to 4 returns without touching any view.
     */
    public final void clearTabSelection() {
        int tab = this.currentTab;
        int textId;
        if (tab != 0) {
            if (tab != 1) {
                if (tab != 2) {
                    if (tab != 3) {
                        if (tab != 4) {
                            return;
                        }

                        ((ImageView) this._$_findCachedViewById(R.id.ai)).setSelected(false);
                        textId = R.id.ch;
                    } else {
                        ((ImageView) this._$_findCachedViewById(R.id.ah)).setSelected(false);
                        textId = R.id.cg;
                    }
                } else {
                    ((ImageView) this._$_findCachedViewById(R.id.ag)).setSelected(false);
                    textId = R.id.cf;
                }
            } else {
                ((ImageView) this._$_findCachedViewById(R.id.af)).setSelected(false);
                textId = R.id.ce;
            }
        } else {
            ((ImageView) this._$_findCachedViewById(R.id.ae)).setSelected(false);
            textId = R.id.cd;
        }

        ((TextView) this._$_findCachedViewById(textId)).setSelected(false);
    }

    /**
     * Marks the icon and label for currentTab, then switches the page; for an index outside 0 to 4
     * only selectPage runs, and it shows nothing.
     */
    public final void updateTabSelection() {
        int tab = this.currentTab;
        int textId;
        if (tab != 0) {
            if (tab != 1) {
                if (tab != 2) {
                    if (tab != 3) {
                        if (tab == 4) {
                            ((ImageView) this._$_findCachedViewById(R.id.ai)).setSelected(true);
                            textId = R.id.ch;
                            ((TextView) this._$_findCachedViewById(textId)).setSelected(true);
                        }
                    } else {
                        ((ImageView) this._$_findCachedViewById(R.id.ah)).setSelected(true);
                        textId = R.id.cg;
                        ((TextView) this._$_findCachedViewById(textId)).setSelected(true);
                    }
                } else {
                    ((ImageView) this._$_findCachedViewById(R.id.ag)).setSelected(true);
                    textId = R.id.cf;
                    ((TextView) this._$_findCachedViewById(textId)).setSelected(true);
                }
            } else {
                ((ImageView) this._$_findCachedViewById(R.id.af)).setSelected(true);
                textId = R.id.ce;
                ((TextView) this._$_findCachedViewById(textId)).setSelected(true);
            }
        } else {
            ((ImageView) this._$_findCachedViewById(R.id.ae)).setSelected(true);
            textId = R.id.cd;
            ((TextView) this._$_findCachedViewById(textId)).setSelected(true);
        }

        this.selectPage(this.currentTab);
    }

    /**
     * Each tab layout maps to a fixed index through its click handler: aF 0, aG 1, aH 2, aI 3, aJ
     * 4.
     */
    public final void bindTabClicks() {
        MainActivity activity = this;
        ((LinearLayout) this._$_findCachedViewById(R.id.aF)).setOnClickListener(it -> onHomeTabClick(activity, it));
        ((LinearLayout) this._$_findCachedViewById(R.id.aG)).setOnClickListener(it -> onTgTabClick(activity, it));
        ((LinearLayout) this._$_findCachedViewById(R.id.aH)).setOnClickListener(it -> onVideoTabClick(activity, it));
        ((LinearLayout) this._$_findCachedViewById(R.id.aI)).setOnClickListener(it -> onRankingTabClick(activity, it));
        ((LinearLayout) this._$_findCachedViewById(R.id.aJ)).setOnClickListener(it -> onUserTabClick(activity, it));
    }

    /**
     * Requires a loaded app config, since checkNotNull throws otherwise; the dialog takes its
     * title and body from notice_title and notice_content, with a fixed button label.
     */
    public final void showNoticeDialog() {
        NoticeDialogFragment.Factory companion = NoticeDialogFragment.factory;
        AppConfigBean config = AppState.instance.getAppConfig();
        Intrinsics.checkNotNull(config);
        String noticeContent = config.getNotice_content();
        AppConfigBean titleConfig = AppState.instance.getAppConfig();
        Intrinsics.checkNotNull(titleConfig);
        NoticeDialogFragment dialog = companion.create("我知道了", noticeContent, titleConfig.getNotice_title());
        if (!dialog.isAdded()) {
            dialog.show(this.getSupportFragmentManager(), "NoticeDialogFragment");
        }

        // The callback is attached after show is requested; NoticeDialogCallback takes no action
        // on either result id.
        dialog.setListener(new NoticeDialogCallback());
    }

    /**
     * Starts this activity again with exit set to true; when the start reaches the existing
     * instance through onNewIntent, the flag finishes it.
     */
    protected final void relaunchWithExit() {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("exit", true);
        this.startActivity(i);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Boolean exit;
        if (intent != null) {
            // A missing extra reads as false, so only an intent carrying exit set to true finishes
            // the activity.
            exit = intent.getBooleanExtra("exit", false);
        } else {
            exit = null;
        }

        if (exit != null && exit.booleanValue()) {
            this.finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs non-null data, request code 999 and result code 1; a tab other than home is then
        // switched back to home, for example from tab 3, which clears ranking's views and shows
        // the home fragment.
        if (data != null && requestCode == 999 && resultCode == 1 && this.currentTab != 0) {
            this.clearTabSelection();
            this.currentTab = 0;
            this.updateTabSelection();
        }

    }

    /**
     * Static entry point used by ScreenAdTimerTask.
     */
    public static final void showScreenAd(MainActivity activity) {
        activity.showScreenAdDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isActive = true;
        // An ad that is pending but not yet marked shown is marked shown here; onStart runs the
        // same check.
        if (this.getAdPending() && !this.getAdShown()) {
            this.setAdShown(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen ad still waiting for its delay is dropped with the activity.
        this.handler.removeCallbacksAndMessages(null);
        // Each feed ad in adList is destroyed with the activity.
        Iterator iterator = this.adList.iterator();

        while (iterator.hasNext()) {
            TTFeedAd ad = (TTFeedAd) iterator.next();
            ad.destroy();
        }

    }

    public boolean getAdPending() {
        return this.adPending;
    }


    @Override
    protected void onStart() {
        super.onStart();
        this.isActive = true;
        if (this.getAdPending() && !this.getAdShown()) {
            this.setAdShown(true);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared when the activity is hidden and set again in onStart and onResume.
        this.isActive = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation instead of leaving; the method returns false for back
        // and for every other key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.showExitDialog();
        }
        return false;
    }

    private final void showExitDialog() {
        // The dialog sits in an ObjectRef so the click lambdas, created before it exists on
        // screen, can dismiss it.
        Ref.ObjectRef dialog = new Ref.ObjectRef();
        Context context = this;
        dialog.element = new Dialog(context, R.style.a);
        final View view = View.inflate(context, R.layout.R, (ViewGroup) null);
        FrameLayout ad = (FrameLayout) view.findViewById(R.id.cc);
        TextView textView = (TextView) view.findViewById(R.id.cO);
        StringBuilder prompt = (new StringBuilder()).append("确定退出");
        // The prompt joins a fixed prefix, the string resource R.string.a and a fixed suffix.
        textView.setText((CharSequence) (prompt.append(MainActivity.this.getString(R.string.a)).append("吗").toString()));
        TextUtils.isEmpty((CharSequence) AppState.instance.getAdTag(13));
        MainActivity activity = this;
        // Confirm dismisses the dialog and relaunches with the exit flag; the other button only
        // dismisses it.
        view.findViewById(R.id.cq).setOnClickListener(it -> dismissDialogAndRelaunch(dialog, activity, it));
        view.findViewById(R.id.l).setOnClickListener(it -> dismissDialog(dialog, it));
        Window window = ((Dialog) dialog.element).getWindow();
        Intrinsics.checkNotNull(window);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width, content height and centered; the same params are then passed to
        // addContentView for the inflated view.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Window window1 = ((Dialog) dialog.element).getWindow();
        Intrinsics.checkNotNull(window1);
        window1.setAttributes(lp);
        Window window2 = ((Dialog) dialog.element).getWindow();
        Intrinsics.checkNotNull(window2);
        window2.setGravity(Gravity.CENTER);
        ((Dialog) dialog.element).addContentView(view, (ViewGroup.LayoutParams) lp);
        ((Dialog) dialog.element).show();
    }

    private final void showScreenAdDialog() {
        // Built from screen_ad in the app config; if the config or screen_ad is missing, the
        // dialog still shows with the layout's image and texts as inflated.
        Ref.ObjectRef dialog = new Ref.ObjectRef();
        Context context = this;
        dialog.element = new Dialog(context, R.style.a);
        final View view = View.inflate(context, R.layout.O, (ViewGroup) null);
        ImageView contentImage = (ImageView) view.findViewById(R.id.an);
        TextView titleTxt = (TextView) view.findViewById(R.id.cx);
        TextView actionBtn = (TextView) view.findViewById(R.id.dr);
        ((TextView) view.findViewById(R.id.z)).setOnClickListener(it -> dismissScreenAdDialog(dialog, it));
        AppConfigBean config = AppState.instance.getAppConfig();
        if (config != null) {
            AppConfigBean.ScreenAdBean screenAd = config.getScreen_ad();
            if (screenAd != null) {
                ImageLoader imageLoader = ImageLoader.instance;
                Context mContext = this.getMContext();
                Intrinsics.checkNotNull(mContext);
                String adImg = screenAd.getAd_img();
                Intrinsics.checkNotNullExpressionValue(contentImage, "iv_content");
                // The ad image loads into the content view through the shared ImageLoader;
                // getMContext must not be null at this point.
                imageLoader.loadImage(mContext, adImg, contentImage, null);
                titleTxt.setText((CharSequence) screenAd.getTitle());
                actionBtn.setText((CharSequence) screenAd.getButton());
                MainActivity activity = this;
                // The action button routes by jump_type in onScreenAdClick.
                actionBtn.setOnClickListener(it -> onScreenAdClick(screenAd, activity, it));
            }
        }

        Window window = ((Dialog) dialog.element).getWindow();
        Intrinsics.checkNotNull(window);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window = ((Dialog) dialog.element).getWindow();
        Intrinsics.checkNotNull(window);
        window.setAttributes(lp);
        window = ((Dialog) dialog.element).getWindow();
        Intrinsics.checkNotNull(window);
        window.setGravity(Gravity.CENTER);
        ((Dialog) dialog.element).addContentView(view, (ViewGroup.LayoutParams) lp);
        ((Dialog) dialog.element).show();
    }

    private static final void onHomeTabClick(MainActivity activity, View it) {
        // Clicking the tab already selected does nothing; otherwise the old tab is cleared,
        // currentTab becomes 0 and the home page is shown.
        int selectedTab = activity.currentTab;
        byte newTab = 0;
        if (selectedTab != 0) {
            activity.clearTabSelection();
            activity.currentTab = newTab;
            activity.updateTabSelection();
        }

    }

    private static final void onTgTabClick(MainActivity activity, View it) {
        // Same pattern as the home tab, for index 1.
        int selectedTab = activity.currentTab;
        byte newTab = 1;
        if (selectedTab != 1) {
            activity.clearTabSelection();
            activity.currentTab = newTab;
            activity.updateTabSelection();
        }

    }

    private static final void onVideoTabClick(MainActivity activity, View it) {
        // Same pattern, for index 2.
        int selectedTab = activity.currentTab;
        byte newTab = 2;
        if (selectedTab != 2) {
            activity.clearTabSelection();
            activity.currentTab = newTab;
            activity.updateTabSelection();
        }

    }

    private static final void onRankingTabClick(MainActivity activity, View it) {
        // Same pattern, for index 3.
        int selectedTab = activity.currentTab;
        byte newTab = 3;
        if (selectedTab != 3) {
            activity.clearTabSelection();
            activity.currentTab = newTab;
            activity.updateTabSelection();
        }

    }

    private static final void onUserTabClick(MainActivity activity, View it) {
        // Same pattern, for index 4.
        int selectedTab = activity.currentTab;
        byte newTab = 4;
        if (selectedTab != 4) {
            activity.clearTabSelection();
            activity.currentTab = newTab;
            activity.updateTabSelection();
        }

    }

    private static final void showNoticeIfNeeded(MainActivity activity, NoticeBean it) {
        // Shows the notice popup only when is_notice is exactly 0; null or any other value shows
        // nothing, and the popup is destroyed when dismissed.
        Integer isNotice = it.is_notice();
        if (isNotice != null && isNotice.intValue() == 0) {
            (new XPopup.Builder(activity)).isDestroyOnDismiss(true).asCustom(new NoticeDialog(activity, it)).show();
        }

    }

    /**
     * Lets the anonymous network observer reach the view model.
     */
    public static final MainViewModel viewModelOf(MainActivity activity) {
        return activity.getMViewModel();
    }

    private static final void dismissDialogAndRelaunch(Ref.ObjectRef dialog, MainActivity activity, View it) {
        ((Dialog) dialog.element).dismiss();
        activity.relaunchWithExit();
    }

    private static final void dismissDialog(Ref.ObjectRef dialog, View it) {
        ((Dialog) dialog.element).dismiss();
    }

    private static final void dismissScreenAdDialog(Ref.ObjectRef dialog, View it) {
        ((Dialog) dialog.element).dismiss();
    }

    private static final void onScreenAdClick(AppConfigBean.ScreenAdBean screenAd, MainActivity activity, View it) {
        Intent i;
        Context context;
        // jump_type 1 opens the link in ExemptionActivity under url with an empty title, 2 hands
        // it to an ACTION_VIEW intent, and any other value does nothing; a null context starts
        // nothing.
        if (screenAd.getJump_type() == 1) {
            i = new Intent(activity, ExemptionActivity.class);
            i.putExtra("stringTitle", "");
            i.putExtra("url", screenAd.getLink());
            context = activity.getMContext();
            if (context != null) {
                context.startActivity(i);
            }

        } else if (screenAd.getJump_type() == 2) {
            i = new Intent();
            i.setAction("android.intent.action.VIEW");
            i.setData(Uri.parse(screenAd.getLink()));
            context = activity.getMContext();
            if (context != null) {
                context.startActivity(i);
            }

        }
    }

}
