/*
 * Plays a downloaded video full screen from a LocalItemBean passed in the intent, resumes it at
 * the saved position and lets the user pick a playback speed. Once requestReadPermission runs its
 * callback, the bean goes to LocalPlayerViewModel. This activity observes the model's title, URL
 * and speed LiveData and passes them to the LocalVideoController or the AvVideoView. A state
 * listener seeks to the saved position when playback is prepared, and onPause writes the current
 * position back through the view model. The controller field is set in initView, and the title and
 * speed observers throw if it is still null.
 */
package cn.talroro.localvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import cn.talroro.IndexCallback;
import cn.talroro.MyPlayerManager;
import cn.talroro.R;
import cn.talroro.SpeedListDialog;
import cn.talroro.normal.AvVideoView;
import cn.talroro.normal.ControllerClickListener;

import com.welvovel.base.AppState;
import com.welvovel.base.bean.LocalItemBean;
import com.welvovel.base.ui.BaseVmActivity;
import com.welvovel.base.util.SharedPrefs;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.player.BaseVideoView;

public final class LocalPlayerActivity extends BaseVmActivity<LocalPlayerViewModel> implements ControllerClickListener {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private LocalVideoController controller;

    @Override
    protected void initData() {
        // The bean is kept in a Ref so the permission callback below can still read it after
        // initData has returned.
        Ref.ObjectRef<Parcelable> beanRef = new Ref.ObjectRef<>();
        Parcelable parcelableExtra = getIntent().getParcelableExtra("bean");
        Intrinsics.checkNotNull(parcelableExtra);
        beanRef.element = parcelableExtra;
        // The bean is handed to the view model once requestReadPermission runs the callback
        requestReadPermission(() -> {
            viewModelOf(this).loadBean((LocalItemBean) beanRef.element);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void observe() {
        super.observe();
        LocalPlayerViewModel mViewModel = getMViewModel();
        LifecycleOwner owner = this;
        mViewModel.getTitleLiveData().observe(owner, (Observer<String>) str -> updateTitle(this, str));
        mViewModel.getUrlLiveData().observe(owner, (Observer<String>) str -> playSource(this, str));
        // Every speed index chosen in the dialog flows through this observer to the controller.
        mViewModel.getSpeedLiveData().observe(owner, (Observer<Integer>) speed -> updateSpeed(this, speed));
    }

    @Override
    public void onClick(View v) {
        // loadBean sets the speed to -1, so it is non-null after loading; before that,
        // checkNotNull throws.
        Integer speed = getMViewModel().getSpeedLiveData().getValue();
        Intrinsics.checkNotNull(speed);
        // The dialog opens at the current speed index and stores the picked index in the view
        // model, which reaches updateSpeed through the observer.
        new SpeedListDialog(this, speed.intValue(), new IndexCallback() {
            @Override
            public void onIndexChanged(int i) {
                viewModelOf(LocalPlayerActivity.this).setSpeed(i);
            }
        }).show();
    }

    /**
     * Throws if initView has not created the controller yet.
     */
    private static void updateTitle(LocalPlayerActivity localPlayerActivity, String str) {
        Intrinsics.checkNotNullParameter(localPlayerActivity, "this$0");
        LocalVideoController localVideoController = localPlayerActivity.controller;
        if (localVideoController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
            localVideoController = null;
        }
        localVideoController.setTitle(str);
    }

    private static void playSource(LocalPlayerActivity localPlayerActivity, String str) {
        Intrinsics.checkNotNullParameter(localPlayerActivity, "this$0");
        Intrinsics.checkNotNullExpressionValue(str, "it");
        // Unlike the live player, no line label is updated here; the URL is only played.
        localPlayerActivity.playUrl(str);
    }

    /**
     * Passes the chosen speed index to the controller, with the same controller check as
     * updateTitle.
     */
    private static void updateSpeed(LocalPlayerActivity localPlayerActivity, Integer speed) {
        Intrinsics.checkNotNullParameter(localPlayerActivity, "this$0");
        LocalVideoController localVideoController = localPlayerActivity.controller;
        if (localVideoController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
            localVideoController = null;
        }
        localVideoController.setSpeed(speed);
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
        WindowManager.LayoutParams attributes;
        // On API 28 and up, lets the full-screen video extend into the short-edge display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        ((AvVideoView) _$_findCachedViewById(R.id.c)).startFullScreen();
        this.controller = new LocalVideoController(this);
        LocalVideoController localVideoController = this.controller;
        LocalVideoController localVideoController2 = localVideoController;
        if (localVideoController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
            localVideoController2 = null;
        }
        // The activity is passed to initControls as its ControllerClickListener; onClick below
        // answers with the speed dialog.
        localVideoController2.initControls(this);
        ((AvVideoView) _$_findCachedViewById(R.id.c)).setVideoController((BaseVideoController) controller);
        // Hidden right after attaching, so the controls start out of view.
        controller.hide();
        ((AvVideoView) _$_findCachedViewById(R.id.c)).setOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int i) {
            }

            @Override
            public void onPlayStateChanged(int i) {
                // Seeks only when the prepared state arrives and a saved position above 0 was
                // loaded. For example, a saved 125000 leads to seekTo(125000).
                if (i == BaseVideoView.STATE_PREPARED && LocalPlayerActivity.viewModelOf(LocalPlayerActivity.this).getLastPosition() > 0) {
                    if (LocalPlayerActivity.viewModelOf(LocalPlayerActivity.this).getLastPosition() != 0) {
                        ((AvVideoView) LocalPlayerActivity.this._$_findCachedViewById(R.id.c)).seekTo(LocalPlayerActivity.viewModelOf(LocalPlayerActivity.this).getLastPosition());
                    } else {
                        Context contextOf = LocalPlayerActivity.contextOf(LocalPlayerActivity.this);
                        if (contextOf != null) {
                            AvVideoView avVideoView = (AvVideoView) LocalPlayerActivity.this._$_findCachedViewById(R.id.c);
                            avVideoView.seekTo(((Number) SharedPrefs.getValue(contextOf, "progress", 0L)).longValue());
                        }
                    }
                    // Reset to 0 after seeking, so any later prepared state plays on without
                    // jumping back to the saved spot.
                    LocalPlayerActivity.viewModelOf(LocalPlayerActivity.this).setLastPosition(0L);
                }
            }
        });
    }

    /**
     * Static accessors that let the callbacks and listener above reach the view model and context.
     */
    public static final LocalPlayerViewModel viewModelOf(LocalPlayerActivity localPlayerActivity) {
        return localPlayerActivity.getMViewModel();
    }

    public static final Context contextOf(LocalPlayerActivity localPlayerActivity) {
        return localPlayerActivity.getMContext();
    }

    public final void playUrl(String str) {
        // Same restart sequence as the live player: apply the kernel, release, set the URL with no
        // headers, then start.
        Intrinsics.checkNotNullParameter(str, "url");
        MyPlayerManager.Companion.applyKernel("1", (AvVideoView) _$_findCachedViewById(R.id.c));
        ((AvVideoView) _$_findCachedViewById(R.id.c)).release();
        ((AvVideoView) _$_findCachedViewById(R.id.c)).setUrl(str, MapsKt.emptyMap());
        ((AvVideoView) _$_findCachedViewById(R.id.c)).clearDisappearingChildren();
        ((AvVideoView) _$_findCachedViewById(R.id.c)).start();
    }

    @Override
    protected Class<LocalPlayerViewModel> viewModelClass() {
        return LocalPlayerViewModel.class;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved before pausing, into each download record whose folder matches the
        // bean, so findSavedProgress can return it on the next load.
        getMViewModel().saveProgress(((AvVideoView) _$_findCachedViewById(R.id.c)).getCurrentPosition());
        ((AvVideoView) _$_findCachedViewById(R.id.c)).pause();
    }

    @Override
    protected void onResume() {
        // Resumes the paused video when the activity comes back to the front.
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
}
