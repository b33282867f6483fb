/*
 * Overlay control bar for a video player that shows a back button, title, play toggle, seek bar,
 * elapsed/total time and a speed label, and keeps itself hidden until the player reports a state
 * that calls for it. The player drives it through attach, onPlayStateChanged, setProgress and
 * onVisibilityChanged. User drags on the seek bar call back into the same ControlWrapper to seek
 * and to pause progress updates and auto-hide. attach must run before any player callback or seek
 * bar touch, since those handlers use controlWrapper without a null check.
 */
package cn.talroro.localvideo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.talroro.R;

import cn.talroro.normal.ControllerClickListener;

import com.welvovel.base.util.ScreenUtils;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

public class LocalVideoControlView extends FrameLayout implements IControlComponent {

    /**
     * Receives taps on the speed label; while it is null those taps are ignored.
     */
    protected ControllerClickListener clickListener;
    private TextView tvLongPress;

    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 标题
     */
    private TextView tvTitle;

    /**
     * 底部SeekBar播放进度条
     */
    private SeekBar seekBar;

    /**
     * 播放按钮
     */
    private ImageView playButton;

    /**
     * 时间
     */
    private TextView tvTime;

    private TextView tvSpeed;

    /**
     * 控制器包装类，在这里是为了能调用控制器的方法
     */
    private ControlWrapper controlWrapper;

    /**
     * 是否正在拖动进度条
     */
    private boolean isTracking;

    public LocalVideoControlView(Context context) {
        super(context);
        // Starts hidden; it appears through onVisibilityChanged or through a play state that shows
        // it.
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.P, this, true);
        tvLongPress = findViewById(R.id.bO);
        backButton = findViewById(R.id.e);
        backButton.setOnClickListener(this::onBackClick);
        tvTitle = findViewById(R.id.aN);
        seekBar = findViewById(R.id.aD);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the time text here; progress set by code is skipped,
                // because setProgress writes the time text itself.
                if (!fromUser) {
                    return;
                }
                long duration = controlWrapper.getDuration();
                // Maps bar progress to a media position in long arithmetic; for example, duration
                // 120000 with progress 250 of max 1000 gives 30000.
                long newPosition = (duration * progress) / seekBar.getMax();
                String time = ScreenUtils.formatTime((int) newPosition) + "/" + ScreenUtils.formatTime((int) duration);
                tvTime.setText(time);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
                // Stops periodic progress and auto-hide, so the bar neither jumps nor fades while
                // it is being dragged.
                controlWrapper.stopProgress();
                controlWrapper.stopFadeOut();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                long duration = controlWrapper.getDuration();
                // The seek happens only on release, so dragging previews the time text without
                // issuing repeated seeks.
                long newPosition = (duration * seekBar.getProgress()) / LocalVideoControlView.this.seekBar.getMax();
                controlWrapper.seekTo((int) newPosition);
                // Cleared before progress restarts, so the next setProgress call can move the bar
                // again.
                isTracking = false;
                controlWrapper.startProgress();
                controlWrapper.startFadeOut();
            }
        });
        playButton = findViewById(R.id.T);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlWrapper.togglePlay();
            }
        });
        tvTime = findViewById(R.id.bP);
        tvSpeed = findViewById(R.id.cb);
        tvSpeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    private void onBackClick(View view) {
        Activity activity = ScreenUtils.getActivity(getContext());
        activity.finish();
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
    public void onVisibilityChanged(boolean isShowing, Animation anim) {
        if (isShowing) {
            // Only a GONE view is shown and only a VISIBLE view is hidden; an INVISIBLE view is
            // left alone in both branches, and the animation runs only when the visibility
            // actually changed.
            if (getVisibility() != GONE) {
                return;
            }
            setVisibility(VISIBLE);
            if (anim != null) {
                startAnimation(anim);
            }
        } else {
            if (getVisibility() != VISIBLE) {
                return;
            }
            setVisibility(GONE);
            if (anim != null) {
                startAnimation(anim);
            }
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // The numeric states are grouped by effect: some only hide the bar, 0 and 5 also reset
        // both progress tracks, 3 shows the bar with the play button selected and restarts
        // progress updates, 4 deselects the play button, and 6 and 7 mirror whether the wrapper
        // reports playing.
        switch (playState) {
            case -1:
            case 1:
            case 2:
            case 8:
                setVisibility(GONE);
                break;
            case 0:
            case 5:
                setVisibility(GONE);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                break;
            case 3:
                playButton.setSelected(true);
                setVisibility(VISIBLE);
                // 开始刷新进度
                controlWrapper.startProgress();
                break;
            case 4:
                playButton.setSelected(false);
                break;
            case 6:
            case 7:
                playButton.setSelected(controlWrapper.isPlaying());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
        // Ignored while the user drags, so the thumb stays under the finger.
        if (isTracking) {
            return;
        }
        if (duration > 0) {
            seekBar.setEnabled(true);
            // Scales position into bar units through a double; position 30000 of duration 120000
            // on a max of 1000 gives 250. A duration of zero or less disables the bar instead,
            // which avoids dividing by zero.
            int pos = (int) (1.0 * position / duration * seekBar.getMax());
            seekBar.setProgress(pos);
        } else {
            seekBar.setEnabled(false);
        }
        int percent = controlWrapper.getBufferedPercentage();
        // From 95 percent upward the buffered track is filled to the max; below that each percent
        // counts as ten units, so 40 gives 400.
        if (percent >= 95) {
            seekBar.setSecondaryProgress(seekBar.getMax());
        } else {
            seekBar.setSecondaryProgress(percent * 10);
        }
        String time = ScreenUtils.formatTime(position) + "/" + ScreenUtils.formatTime(duration);
        tvTime.setText(time);
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the bar and unlocking shows it, in both cases without an animation.
        onVisibilityChanged(!isLocked, null);
    }

    public void setControllerClickListener(ControllerClickListener listener) {
        this.clickListener = listener;
    }

    public void setSpeed(String textContent) {
        tvSpeed.setText(textContent);
    }

    public void setTitle(String text) {
        tvTitle.setText(text);
    }

    /**
     * Toggles the hint text that the controller shows during a long-press speed boost.
     */
    public void setTvLongPressVisibility(int visibility) {
        if (tvLongPress != null) {
            tvLongPress.setVisibility(visibility);
        }
    }
}
