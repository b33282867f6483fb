/*
 * Top bar drawn over the video: it shows a title and a source label and offers play-toggle, replay
 * and back buttons. The video controller attaches it as a control component and calls it back on
 * lock, play-state and visibility changes, which decide whether it is shown and how the play
 * button looks. Clicks on the source label go to the ControllerClickListener set by the owner.
 * Play and replay go to the ControlWrapper received in attach, and back finishes the hosting
 * activity.
 */
package cn.talroro.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talroro.R;
import cn.talroro.normal.ControllerClickListener;

import com.welvovel.base.util.ScreenUtils;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

public class TopBarView extends FrameLayout implements View.OnClickListener, IControlComponent {
    protected ControllerClickListener clickListener;
    private TextView sourceText;
    private ImageView playButton;
    private ImageView backButton;
    private TextView titleText;
    private ControlWrapper controlWrapper;

    public TopBarView(Context context) {
        super(context);
        // Starts hidden; only onVisibilityChanged or onLockStateChanged makes it visible.
        setVisibility(View.GONE);
        // attachToRoot is true, so the inflated layout becomes this view's child and the
        // findViewById calls below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.O, this, true);

        sourceText = findViewById(R.id.aF);
        sourceText.setOnClickListener(this);
        playButton = findViewById(R.id.T);
        playButton.setOnClickListener(this);
        // The view with id U is not kept in a field; onClick recognises it by id.
        findViewById(R.id.U).setOnClickListener(this);

        backButton = findViewById(R.id.e);
        titleText = findViewById(R.id.aN);

        // 返回按钮事件
        backButton.setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        // Finishes the activity found from this view's context, closing the player screen.
        ScreenUtils.findActivity(getContext()).finish();
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        // Stored for the play and replay buttons, which use it without a null check, so attach
        // must have run before they are clicked.
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Routes by view id. The source label reaches the listener only when one was set, while
        // play and replay act through controlWrapper.
        int id = v.getId();
        if (id == R.id.aF) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        } else if (id == R.id.T) {
            controlWrapper.togglePlay();
        } else if (id == R.id.U) {
            controlWrapper.replay(true);
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the bar and unlocking shows it, both without animation.
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // States -1, 0, 1, 2, 5 and 8 hide the bar. 3 and 4 mark the play button selected and
        // unselected, and 6 and 7 copy isPlaying. Any other value changes nothing.
        switch (playState) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
                setVisibility(GONE);
                break;
            case 3:
                playButton.setSelected(true);
                break;
            case 4:
                playButton.setSelected(false);
                break;
            case 6:
            case 7:
                playButton.setSelected(controlWrapper.isPlaying());
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Acts only when the visibility really changes, so repeated calls with the same flag don't
        // restart the animation.
        if (isVisible) {
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
                if (anim != null) {
                    startAnimation(anim);
                }
            }
        } else {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
                if (anim != null) {
                    startAnimation(anim);
                }
            }
        }
    }

    /**
     * Progress is ignored; the bar shows no position.
     */
    @Override
    public void setProgress(int duration, int position) {
    }

    public void setControllerClickListener(ControllerClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    public void setSource(String source) {
        sourceText.setText(source);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
