/*
 * Gesture-driven video controller that assembles the complete, error, prepare and gesture
 * components around a LocalVideoControlView and manages playback speed. A single speed index
 * selects both the rate sent to the player and the label shown on the control view, and it is
 * reapplied whenever playback reaches the prepared state. A long press switches to the fastest
 * rate and shows a hint, and the next ACTION_UP touch restores the saved index. initControls must
 * run before setSpeed, setTitle or a prepared state, since those use controlView without a null
 * check.
 */
package cn.talroro.localvideo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import cn.talroro.normal.ControllerClickListener;

import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videoplayer.controller.GestureVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class LocalVideoController extends GestureVideoController {

    private LocalVideoControlView controlView;
    /**
     * Index into the speed table; -1, 4 and any unlisted value all mean normal speed.
     */
    private int speedIndex = -1;

    boolean longPressing = false;
    /**
     * Index saved when a long press starts and restored on release.
     */
    int speedBeforeLongPress = -1;

    public LocalVideoController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    public void initControls(ControllerClickListener listener) {
        CompleteView completeView = new CompleteView(getContext());
        ErrorView errorView = new ErrorView(getContext());
        PrepareView prepareView = new PrepareView(getContext());
        prepareView.setClickStart();
        addControlComponent(completeView, errorView, prepareView);

        // Kept in a field so that setSpeed and setTitle can update it later.
        controlView = new LocalVideoControlView(getContext());
        controlView.setControllerClickListener(listener);
        addControlComponent(controlView);

        addControlComponent(new GestureView(getContext()));
    }

    @Override
    protected void initView() {
        super.initView();

    }

    /**
     * Must stay in step with getSpeedText, so each index maps to the same rate in both; for
     * example, 2 gives 1.5f and "1.5X".
     */
    public float getSpeedFloat() {
        float speed = 1f;
        switch (speedIndex) {
            case 0:
                speed = 3f;
                break;
            case 1:
                speed = 2f;
                break;
            case 2:
                speed = 1.5f;
                break;
            case 3:
                speed = 1.25f;
                break;
            case 5:
                speed = 0.75f;
                break;
            case 6:
                speed = 0.5f;
                break;
        }
        return speed;
    }

    public String getSpeedText() {
        String textString = "1.0X";
        switch (speedIndex) {
            case 0:
                textString = "3.0X";
                break;
            case 1:
                textString = "2.0X";
                break;
            case 2:
                textString = "1.5X";
                break;
            case 3:
                textString = "1.25X";
                break;
            case 5:
                textString = "0.75X";
                break;
            case 6:
                textString = "0.5X";
                break;
        }
        return textString;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        // Remembers the current index, even -1, so release returns to exactly the previous speed.
        speedBeforeLongPress = speedIndex;
        // Index 0 is the 3x rate.
        setSpeed(0);
        if (controlView != null) {
            controlView.setTvLongPressVisibility(View.VISIBLE);
        }
        longPressing = true;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // 改变播放速度
        if (playState == VideoView.STATE_PREPARED) {
            // Reapplies the stored rate once playback is prepared, so a chosen speed also holds
            // for newly prepared media.
            mControlWrapper.setSpeed(getSpeedFloat());
            controlView.setSpeed(getSpeedText());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release that ends a long press restores the speed; the event is still passed on
        // to the base class afterward.
        if (longPressing && MotionEvent.ACTION_UP == event.getAction()) {
            setSpeed(speedBeforeLongPress);
            if (controlView != null) {
                controlView.setTvLongPressVisibility(View.GONE);
            }
            longPressing = false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stores the index, then pushes its rate to the player and its label to the control view; this
     * needs mControlWrapper attached and initControls already run.
     */
    public void setSpeed(int index) {
        speedIndex = index;
        mControlWrapper.setSpeed(getSpeedFloat());
        controlView.setSpeed(getSpeedText());
    }

    public void setTitle(String text) {
        controlView.setTitle(text);
    }
}
