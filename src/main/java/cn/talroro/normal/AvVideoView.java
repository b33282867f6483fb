/*
 * Extends DKPlayer's VideoView only to record itself as the current player whenever start is
 * called; every constructor just forwards to the base.
 */
package cn.talroro.normal;

import android.content.Context;
import android.util.AttributeSet;

import cn.talroro.manager.PlayerManager;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * The app's video view (DKPlayer's VideoView); one that starts becomes PlayerManager's current
 * player.
 */
public class AvVideoView extends VideoView {
    public AvVideoView(Context context) {
        super(context);
    }

    public AvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void start() {
        // Registering first means PlayerManager points at this view even if super.start then
        // fails.
        PlayerManager.getInstance().setCurrent(this);
        super.start();
    }
}
