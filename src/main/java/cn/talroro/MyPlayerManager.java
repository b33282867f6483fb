/*
 * Switches the video playback engine by a kernel code. It reads the private mPlayerFactory of the
 * global VideoViewConfig by reflection and builds a factory for the requested engine only when a
 * different one is installed. It then stores that factory in the global config and on the given
 * view.
 */
package cn.talroro;

import cn.talroro.normal.AvVideoView;

import com.fn.ali_play.AliPlayerFactory;

import java.lang.reflect.Field;

import kotlin.jvm.internal.DefaultConstructorMarker;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.PlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public final class MyPlayerManager {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * A public constructor whose Kotlin marker argument is ignored; Companion above is built
         * through it with null.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public AvVideoView applyKernel(String kernel, AvVideoView videoView) {
            try {
                PlayerFactory playerFactory = null;
                Object mPlayerFactory = currentPlayerFactory();
                VideoViewConfig config = VideoViewManager.getConfig();
                Field field = config.getClass().getDeclaredField("mPlayerFactory");
                field.setAccessible(true);
                // For a one-character string, hashCode equals the char value, so "0" to "3" hash
                // to 48 to 51, and equals() then confirms the exact string. Any other code leaves
                // playerFactory null and changes nothing.
                switch (kernel.hashCode()) {
                    case 48:
                        if (kernel.equals("0")) {
                            // If the installed factory is already this engine, null is kept, so
                            // neither the config nor the view is touched.
                            playerFactory = mPlayerFactory instanceof AliPlayerFactory ? null : AliPlayerFactory.create();
                            break;
                        }
                        break;
                    case 49:
                        if (kernel.equals("1")) {
                            playerFactory = mPlayerFactory instanceof ExoMediaPlayerFactory ? null : ExoMediaPlayerFactory.create();
                            break;
                        }
                        break;
                    case 50:
                        if (kernel.equals("2")) {
                            playerFactory = mPlayerFactory instanceof IjkPlayerFactory ? null : IjkPlayerFactory.create();
                            break;
                        }
                        break;
                    case 51:
                        if (kernel.equals("3")) {
                            playerFactory = mPlayerFactory instanceof AndroidMediaPlayerFactory ? null : AndroidMediaPlayerFactory.create();
                            break;
                        }
                        break;
                }
                if (playerFactory != null) {
                    // The shared config gets the factory as well as the passed view, so both hold
                    // the same instance.
                    field.set(config, playerFactory);
                    videoView.setPlayerFactory(playerFactory);
                }
                return videoView;
            } catch (Throwable thrown) {
                // Any failure, including a reflection error or a null kernel, is rethrown
                // unchanged without being wrapped.
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Returns the installed factory, or null if looking up or reading the field fails; the
         * error is only printed. A null result makes applyKernel treat every engine as different
         * and create a new factory.
         */
        public Object currentPlayerFactory() {
            VideoViewConfig config = VideoViewManager.getConfig();
            Object obj = null;
            try {
                Field f = config.getClass().getDeclaredField("mPlayerFactory");
                f.setAccessible(true);
                obj = f.get(config);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj;
        }

        // Rethrows checked reflection exceptions without declaring them.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
