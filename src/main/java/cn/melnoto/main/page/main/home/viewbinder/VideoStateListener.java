/*
 * Shows or hides a cover image over a video player from the state codes the player reports.
 */
package cn.melnoto.main.page.main.home.viewbinder;

import android.view.View;
import android.widget.ImageView;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

public final class VideoStateListener implements BaseVideoView.OnStateChangeListener {

    final ImageView imageView;

    VideoStateListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // PLAYING hides the cover so the video shows through; paused, completed and error bring it
        // back. Any other code leaves visibility unchanged.
        switch (playerState) {
            case VideoView.STATE_PLAYING: //播放中
                imageView.setVisibility(View.GONE);
                break;
            case VideoView.STATE_PAUSED:
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_ERROR: //播放错误
                imageView.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onPlayStateChanged(int playState) {

    }
}
