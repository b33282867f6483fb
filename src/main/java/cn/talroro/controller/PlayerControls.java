/*
 * Builds a DKPlayer gesture controller from the library's cover, end, error and bottom-bar
 * components plus a private top bar, and passes progress and idle events on to a host callback.
 * The host calls setup once, then takes the top bar's views to attach its own click handlers.
 * Before setup, those getters return null and setTitle does nothing. The top bar sets its own
 * visibility from play, lock and show/hide events.
 */
package cn.talroro.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cn.talroro.R;
import cn.talroro.normal.AvVideoView;
import cn.talroro.normal.ProgressCallback;

import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.GestureVideoController;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Controller of long videos and short dramas: after setup it shows the cover with a start button,
 * the end and error screens, a top bar (back, title, episodes, sources) and the bottom bar
 * (progress, full screen). The host sets what the top bar's buttons do.
 */
public class PlayerControls extends GestureVideoController {
    private final AvVideoView videoView;
    private TopBar topBar;
    private ProgressCallback progressCallback;

    public PlayerControls(AvVideoView videoView, Activity host) {
        super(host);
        this.videoView = videoView;
    }

    @Override
    protected int getLayoutId() {
        // 0 leaves the controller without a layout of its own, so everything visible comes from
        // the components that setup adds.
        return 0;
    }

    /** Adds the controls; imgUrl is the cover shown until playback starts. */
    public void setup(Activity host, String imgUrl) {
        PrepareView prepareView = new PrepareView(host);
        prepareView.setClickStart();
        // With a null or empty URL, Glide isn't called and the thumb keeps whatever the layout
        // gives it.
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(host).load(imgUrl).into((ImageView) prepareView.findViewById(xyz.doikki.videocontroller.R.id.thumb));
        }
        topBar = new TopBar(host);
        // Each call adds a full new set of components and replaces topBar, so setup belongs once
        // per controller. Components added later sit above earlier ones, which leaves the bars
        // over the cover and end screens.
        addControlComponent(new CompleteView(host), new ErrorView(host), prepareView, topBar, new VodControlView(host));
    }

    public View getSelectEpisodeByView() {
        return topBar == null ? null : topBar.episodeView;
    }

    public View getChangeSourceByView() {
        return topBar == null ? null : topBar.sourceView;
    }

    public View getBackByView() {
        return topBar == null ? null : topBar.backView;
    }

    public void setTitle(String title) {
        if (topBar != null) {
            topBar.titleView.setText(title);
        }
    }

    /** The position of the playing video in milliseconds. */
    public long getCurProgress() {
        return videoView.getCurrentPosition();
    }

    /** Told the position each time the progress refreshes, and when the player goes back to idle. */
    public void setProgressCallback(ProgressCallback callback) {
        progressCallback = callback;
    }

    @Override
    protected void setProgress(int duration, int position) {
        // The host hears the same duration and position that the base controller received, after
        // super has run.
        super.setProgress(duration, position);
        if (progressCallback != null) {
            progressCallback.onProgress(duration, position);
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // Only the idle state calls onReset; paused, completed or error states send nothing extra.
        if (playState == VideoView.STATE_IDLE && progressCallback != null) {
            progressCallback.onReset();
        }
    }

    /** The top bar: shown with the controls while playing, and always while not playing. */
    private static final class TopBar extends FrameLayout implements IControlComponent {
        /**
         * Visible to the outer class so its getters can hand these out. Each is found once in the
         * constructor and is null if the layout lacks that id.
         */
        final ImageView backView;
        final TextView titleView;
        final TextView episodeView;
        final TextView sourceView;
        /**
         * Set by attach; until then, onVisibilityChanged treats the player as not playing.
         */
        private ControlWrapper controlWrapper;

        TopBar(Context context) {
            super(context);
            // attachToRoot true puts the layout inside this FrameLayout, so the lookups below
            // search it.
            LayoutInflater.from(context).inflate(R.layout.player_controls_bar, this, true);
            backView = findViewById(R.id.player_back);
            titleView = findViewById(R.id.player_title);
            episodeView = findViewById(R.id.player_episode);
            sourceView = findViewById(R.id.player_source);
        }

        @Override
        public void attach(ControlWrapper controlWrapper) {
            this.controlWrapper = controlWrapper;
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void onVisibilityChanged(boolean isVisible, Animation anim) {
            boolean playing = controlWrapper != null && controlWrapper.isPlaying();
            // Example: if the controls hide while playing, the bar goes; if they hide while
            // paused, it stays; if they show, it shows in either case. The animation is not used.
            setVisibility(isVisible || !playing ? VISIBLE : GONE);
        }

        @Override
        public void onPlayStateChanged(int playState) {
            // Any other state, such as paused, completed or error, forces the bar visible. During
            // the three playing states, visibility is left to onVisibilityChanged.
            if (playState != VideoView.STATE_PLAYING && playState != VideoView.STATE_BUFFERING
                    && playState != VideoView.STATE_BUFFERED) {
                setVisibility(VISIBLE);
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void setProgress(int duration, int position) {
        }

        @Override
        public void onLockStateChanged(boolean isLocked) {
            // Locking hides the bar whatever is playing. Unlocking shows it, even mid-play with
            // the controls hidden, until the next visibility event.
            setVisibility(isLocked ? GONE : VISIBLE);
        }
    }
}
