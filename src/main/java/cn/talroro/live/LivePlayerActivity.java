/*
 * Plays a live stream full screen from a LiveItemBean passed in the intent under "bean", and lets
 * the user cycle through the bean's alternative URLs. initData hands the bean to
 * LivePlayerViewModel, and this activity observes its title and URL LiveData. A title goes to the
 * LiveVideoController's top bar. Each URL restarts the AvVideoView and updates the line label. A
 * click forwarded by the controller calls switchLine, which emits the next URL and so comes back
 * through playSource. The controller field is set in initView, and both observers throw if it is
 * still null when a value arrives.
 */
package cn.talroro.live;

import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import cn.talroro.MyPlayerManager;
import cn.talroro.R;
import cn.talroro.normal.AvVideoView;
import cn.talroro.normal.ControllerClickListener;

import com.welvovel.base.bean.LiveItemBean;
import com.welvovel.base.ui.BaseVmActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class LivePlayerActivity extends BaseVmActivity<LivePlayerViewModel> implements ControllerClickListener {
    /**
     * Backs _$_findCachedViewById, keyed by view id; only _$_clearFindViewByIdCache empties it.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Created in initView; updateTitle, playSource and initView all throw if they find it still
     * null.
     */
    private LiveVideoController controller;

    @Override
    protected void initData() {
        // The bean is required: checkNotNull throws when the intent has no "bean" extra, so the
        // activity can't proceed without one.
        Parcelable parcelableExtra = getIntent().getParcelableExtra("bean");
        Intrinsics.checkNotNull(parcelableExtra);
        getMViewModel().loadBean((LiveItemBean) parcelableExtra);
    }

    @Override
    public void observe() {
        super.observe();
        LivePlayerViewModel mViewModel = getMViewModel();
        LifecycleOwner owner = this;
        // Both observers are bound to this activity's lifecycle, so LiveData hands them the latest
        // title and URL once the activity is active, including values already set by initData.
        mViewModel.getTitleLiveData().observe(owner, (Observer<String>) str -> updateTitle(this, str));
        mViewModel.getUrlLiveData().observe(owner, (Observer<String>) str -> playSource(this, str));
    }

    /**
     * Writes the title into the top bar through the controller.
     */
    private static void updateTitle(LivePlayerActivity livePlayerActivity, String str) {
        Intrinsics.checkNotNullParameter(livePlayerActivity, "this$0");
        LiveVideoController liveVideoController = livePlayerActivity.controller;
        if (liveVideoController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
            liveVideoController = null;
        }
        liveVideoController.setTitle(str);
    }

    /**
     * Runs for the first URL and again for every line switch, because switchLine posts to the same
     * LiveData.
     */
    private static void playSource(LivePlayerActivity livePlayerActivity, String str) {
        Intrinsics.checkNotNullParameter(livePlayerActivity, "this$0");
        Intrinsics.checkNotNullExpressionValue(str, "it");
        livePlayerActivity.playUrl(str);
        LiveVideoController liveVideoController = livePlayerActivity.controller;
        if (liveVideoController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
            liveVideoController = null;
        }
        liveVideoController.setSource(livePlayerActivity.getMViewModel().getCurrentIndex() + 1);
    }

    @Override
    public final View _$_findCachedViewById(int i) {
        View findViewById;
        Map map = this.viewCache;
        View view2 = (View) map.get(Integer.valueOf(i));
        if (view2 == null) {
            View findViewById2 = findViewById(i);
            if (findViewById2 == null) {
                findViewById = null;
            } else {
                map.put(Integer.valueOf(i), findViewById2);
                findViewById = findViewById2;
            }
        } else {
            findViewById = view2;
        }
        return findViewById;
    }

    @Override
    public final void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    @Override
    protected boolean getLightMode() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.b;
    }

    @Override
    protected void initView() {
        // On API 28 and up, lets the window draw into the short-edge display cutout so the
        // full-screen video can use that area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        ((AvVideoView) _$_findCachedViewById(R.id.c)).startFullScreen();
        this.controller = new LiveVideoController(this);
        LiveVideoController liveVideoController = this.controller;
        LiveVideoController liveVideoController2 = liveVideoController;
        if (liveVideoController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
            liveVideoController2 = null;
        }
        // The activity is passed as the ControllerClickListener, so clicks the top bar forwards
        // reach onClick below.
        liveVideoController2.initComponents(this);
        AvVideoView avVideoView = (AvVideoView) _$_findCachedViewById(R.id.c);
        LiveVideoController liveVideoController3 = this.controller;
        LiveVideoController liveVideoController4 = liveVideoController3;
        if (liveVideoController3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
            liveVideoController4 = null;
        }
        // The components are added before the controller is attached to the video view.
        avVideoView.setVideoController(liveVideoController4);
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        getMViewModel().switchLine();
    }

    public final void playUrl(String str) {
        // Restarts playback on the same AvVideoView. The player kernel is applied, the current
        // playback is released, the new URL is set with no extra headers, and playback starts.
        Intrinsics.checkNotNullParameter(str, "url");
        MyPlayerManager.Companion.applyKernel("1", (AvVideoView) _$_findCachedViewById(R.id.c));
        ((AvVideoView) _$_findCachedViewById(R.id.c)).release();
        ((AvVideoView) _$_findCachedViewById(R.id.c)).setUrl(str, MapsKt.emptyMap());
        ((AvVideoView) _$_findCachedViewById(R.id.c)).clearDisappearingChildren();
        ((AvVideoView) _$_findCachedViewById(R.id.c)).start();
    }

    @Override
    protected Class<LivePlayerViewModel> viewModelClass() {
        return LivePlayerViewModel.class;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // Pauses and resumes the video along with the activity, so playback stops while the
        // activity is not in front.
        super.onPause();
        ((AvVideoView) _$_findCachedViewById(R.id.c)).pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((AvVideoView) _$_findCachedViewById(R.id.c)).resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lookup can return null, so release runs only when the video view exists.
        if (((AvVideoView) _$_findCachedViewById(R.id.c)) != null) {
            ((AvVideoView) _$_findCachedViewById(R.id.c)).release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
