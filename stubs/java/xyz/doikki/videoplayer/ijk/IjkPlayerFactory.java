// Stand-in of DKPlayer's IjkPlayer kernel (xyz.doikki.videoplayer.ijk) for running the app here:
// makes ClockPlayer, a clock-driven player that decodes nothing.
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import xyz.doikki.videoplayer.player.PlayerFactory;
import xyz.doikki.videoplayer.standin.ClockPlayer;

public class IjkPlayerFactory extends PlayerFactory<ClockPlayer> {
    public static IjkPlayerFactory create() { return new IjkPlayerFactory(); }

    @Override public ClockPlayer createPlayer(Context context) { return new ClockPlayer(context, "ijk"); }
}
