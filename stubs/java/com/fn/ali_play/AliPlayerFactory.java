// Stand-in of the Aliyun player kernel (com.fn.ali_play) for running the app here:
// makes ClockPlayer, a clock-driven player that decodes nothing.
package com.fn.ali_play;

import android.content.Context;

import xyz.doikki.videoplayer.player.PlayerFactory;
import xyz.doikki.videoplayer.standin.ClockPlayer;

public class AliPlayerFactory extends PlayerFactory<ClockPlayer> {
    public static AliPlayerFactory create() { return new AliPlayerFactory(); }

    @Override public ClockPlayer createPlayer(Context context) { return new ClockPlayer(context, "ali"); }
}
