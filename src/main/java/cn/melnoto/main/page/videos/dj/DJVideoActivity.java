/*
 * Plays a short-drama video. Launcher.start puts the video id and cover URL into the intent.
 * initView reads them back, shows the cover blurred in the background and asks the view model for
 * the detail. The detail observer then fills the shared source list and tells the PlayerController
 * to load an episode. The current episode and source index live in the process-wide PlaybackState,
 * so the controller and this screen read the same values. onStop saves the episode index and
 * playback position to MMKV under keys built from the video id and name, and the next detail load
 * reads the episode index back.
 */
package cn.melnoto.main.page.videos.dj;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;


import cn.talroro.controller.PlayerControls;
import cn.talroro.normal.AvVideoView;
import cn.melnoto.main.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvovel.base.bean.VodBean;
import com.welvovel.base.bean.VodBean.PlayFromBean;
import com.welvovel.base.ui.BaseVmActivity;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DJVideoActivity extends BaseVmActivity<DJVideoVM> {
    /**
     * Static entry point that opens this screen with the two extras initView expects.
     */
    public static final Launcher launcher = new Launcher(null);
    private PlayerController playerController;

    /**
     * Views found by id are cached here. Lookups that find nothing are not stored, so they are
     * retried on every call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    private String vodId = "";
    private VodBean vodBean;
    /**
     * initView hands this same list object to PlayerController, and onVodLoaded fills it later, so
     * the controller sees the sources without being given a new list.
     */
    private ArrayList<PlayFromBean> playFromList = new ArrayList<>();

    @Override
    public void _$_clearFindViewByIdCache() {
        viewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int id) {
        View foundView;
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null && (foundView = findViewById(id)) != null) {
            map.put(Integer.valueOf(id), foundView);
            view = foundView;
        }
        return view == null ? null : view;
    }

    public static final class Launcher {

        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The extra keys "vod_id" and "imgUrl" must match the keys initView reads.
         */
        public final void start(Context context, String vodId, String imgUrl) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(vodId, "vod_id");
            Intrinsics.checkNotNullParameter(imgUrl, "imgUrl");
            Intent intent = new Intent(context, DJVideoActivity.class);
            intent.putExtra("vod_id", vodId);
            intent.putExtra("imgUrl", imgUrl);
            context.startActivity(intent);
        }
    }

    @Override
    protected Class<DJVideoVM> viewModelClass() {
        return DJVideoVM.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.b;
    }

    @Override
    protected boolean getLightMode() {
        return true;
    }

    @Override
    protected void initData() {
        // Each detail result sets up playback. The status observer does nothing with its value.
        getMViewModel().getVodDetail().observe(this, bean -> onVodLoaded(this, bean));
        getMViewModel().getVodStatus().observe(this, bean -> onEmptyUpdate(bean));
    }

    public final VodBean getVodBean() {
        return vodBean;
    }

    /**
     * Ignores a null detail. Otherwise it sets the player title, restores the saved episode index,
     * keeps the bean for the onStop keys, appends its play sources and loads an episode. It
     * depends on playerController having been built in initView.
     */
    private static final void onVodLoaded(DJVideoActivity activity, VodBean bean) {
        PlayerController playerController = null;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (bean != null) {
            PlayerController controller = activity.playerController;
            if (controller == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                controller = null;
            }
            PlayerControls playerControls = controller.getPlayerControls();
            if (playerControls != null) {
                playerControls.setTitle(bean.getVod_name());
            }
            // restore the episode index saved for this video
            int episodeIndex = MMKV.defaultMMKV().getInt(bean.getVod_id() + bean.getVod_name() + "js", 0);
            // The index read above comes from the key id + name + "js": id "12" and name "Ep" give
            // "12Epjs". The default 0 selects the first episode when nothing was stored.
            PlaybackState.instance.setEpisodeIndex(episodeIndex);
            activity.vodBean = bean;
            List<PlayFromBean> vod_play_list = bean.getVod_play_list();
            if (vod_play_list != null) {
                // Entries are appended to playFromList rather than replacing its contents.
                Iterator<PlayFromBean> iterator = vod_play_list.iterator();
                while (iterator.hasNext()) {
                    activity.playFromList.add(iterator.next());
                }
            }
            PlayerController reloadController = activity.playerController;
            if (reloadController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            } else {
                playerController = reloadController;
            }
            // loadEpisode runs last, so it sees both the restored episode index and the filled
            // source list.
            playerController.loadEpisode(false);
        }
    }

    private static final void onEmptyUpdate(VodBean bean) {
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Missing extras fall back to empty strings, so vodId is never null when it reaches the
        // view model.
        String imgUrl = "";
        String vodIdExtra = intent.getStringExtra("vod_id");
        if (vodIdExtra == null) {
            vodIdExtra = "";
        }
        this.vodId = vodIdExtra;
        String imgUrlExtra = intent.getStringExtra("imgUrl");
        if (imgUrlExtra != null) {
            imgUrl = imgUrlExtra;
        }
        // The cover is loaded with a blur of radius 20 and sampling 1 into the background image
        // view.
        Glide.with(this).load(imgUrl)
                .apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(20, 1)))
                .into((ImageView) _$_findCachedViewById(R.id.aj));
        this.playerController = new PlayerController(this, this.playFromList){
            @Override
            protected void onPlaybackReady() {
                // Once playback is ready, the view model is told the video id and the current
                // shared episode index.
                DJVideoActivity.this.getMViewModel().changeStatus(vodId, PlaybackState.instance.getEpisodeIndex());
            }
        };
        getMViewModel().getDjVideoDetail(vodId);
    }

    @Override
    protected void onDestroy() {
        // Releases the player and resets the shared source index to 0, so the next video opened
        // starts from its first source.
        super.onDestroy();
        ((AvVideoView) _$_findCachedViewById(R.id.dQ)).release();
        PlaybackState.instance.setSourceIndex(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((AvVideoView) _$_findCachedViewById(R.id.dQ)).pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start is called only when the player is not already playing.
        if (!((AvVideoView) _$_findCachedViewById(R.id.dQ)).isPlaying()) {
            ((AvVideoView) _$_findCachedViewById(R.id.dQ)).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // remember the current episode index for this video
        StringBuilder episodeKey = new StringBuilder();
        // Before the detail arrives vodBean is null, and StringBuilder appends "null" for each
        // part, which gives the key "nullnulljs".
        VodBean currentVod = this.vodBean;
        String vodName = null;
        episodeKey.append(currentVod == null ? null : currentVod.getVod_id());
        VodBean namedVod = this.vodBean;
        if (namedVod != null) {
            vodName = namedVod.getVod_name();
        }
        episodeKey.append(vodName);
        episodeKey.append("js");
        MMKV.defaultMMKV().putInt(episodeKey.toString(), PlaybackState.instance.getEpisodeIndex());

        PlayerController controller = this.playerController;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            controller = null;
        }
        PlayerControls playerControls = controller.getPlayerControls();
        // Progress is saved only when the controller has PlayerControls. Its key is id + name +
        // "seekTo", next to the episode key.
        if (playerControls != null) {
            // remember the playback position for this video
            long playerSeek = playerControls.getCurProgress();
            StringBuilder seekKey = new StringBuilder();
            VodBean idVod = this.vodBean;
            seekKey.append(idVod == null ? null : idVod.getVod_id());
            VodBean nameVod = this.vodBean;
            seekKey.append(nameVod != null ? nameVod.getVod_name() : null);
            seekKey.append("seekTo");
            MMKV.defaultMMKV().putLong(seekKey.toString(), playerSeek);
        }
    }
}
