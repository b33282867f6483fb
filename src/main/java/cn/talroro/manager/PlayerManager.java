package cn.talroro.manager;

import java.lang.ref.WeakReference;

import cn.talroro.normal.AvVideoView;

/**
 * The player that is playing now, app-wide: an AvVideoView registers itself when it starts, so a
 * screen about to play can stop and release it first and two players never run at once.
 */
public final class PlayerManager {
    private static final PlayerManager instance = new PlayerManager();
    /**
     * A weak reference, so a closed screen's view can still be collected; get() may then return
     * null.
     */
    private WeakReference<AvVideoView> current = new WeakReference<>(null);

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return instance;
    }

    public void setCurrent(AvVideoView videoView) {
        current = new WeakReference<>(videoView);
    }

    /** Pauses the current player, if any. */
    public void stop() {
        AvVideoView videoView = current.get();
        if (videoView != null) {
            videoView.pause();
        }
    }

    /** Releases the current player and forgets it. */
    public void release() {
        AvVideoView videoView = current.get();
        if (videoView != null) {
            videoView.release();
        }
        // Cleared even when the view was already collected, so stop() after release does nothing.
        current.clear();
    }
}
