// Stand-in of DKPlayer's ExoPlayer kernel (xyz.doikki.videoplayer.exo) for running the app here:
// makes ClockPlayer, a clock-driven player that decodes nothing.
package xyz.doikki.videoplayer.exo;

import android.content.Context;

import xyz.doikki.videoplayer.player.PlayerFactory;
import xyz.doikki.videoplayer.standin.ClockPlayer;

public class ExoMediaPlayerFactory extends PlayerFactory<ClockPlayer> {
    public static ExoMediaPlayerFactory create() { return new ExoMediaPlayerFactory(); }

    @Override public ClockPlayer createPlayer(Context context) { return new ClockPlayer(context, "exo"); }
}
