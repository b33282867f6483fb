// Stand-in of the native player kernels (Exo, Ijk, Ali) for running the app here: a DKPlayer
// AbstractPlayer that decodes nothing. It takes the URL, reports prepared (then starts itself and
// reports rendering start), advances its position with the uptime clock while playing, and reports
// completion when it reaches the duration (the #EXTINF sum of a local .m3u8, or of the .m3u8 beside a
// local .ts, else 60 s). A missing local file or an empty URL reports an error.
package xyz.doikki.videoplayer.standin;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import xyz.doikki.videoplayer.player.AbstractPlayer;

public class ClockPlayer extends AbstractPlayer {
    public static final long DEFAULT_DURATION_MS = 60_000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::onClockEnd;
    private final String kernel;
    private String url;
    private Map<String, String> headers;
    private long durationMs = DEFAULT_DURATION_MS;
    private long basePosition;
    private long startedAt;
    private float speed = 1f;
    private boolean prepared, playing, looping, released;

    public ClockPlayer(Context context, String kernel) { this.kernel = kernel; }

    /** The URL (or "asset") this player was given; for tests. */
    public String getUrl() { return url; }

    public Map<String, String> getHeaders() { return headers; }

    public String getKernel() { return kernel; }

    @Override public void initPlayer() {}

    @Override public void setDataSource(String path, Map<String, String> headers) {
        this.url = path;
        this.headers = headers;
    }

    /**
     * The descriptor is ignored and only the marker "asset" is kept, so nothing from the asset is
     * read; a decoding kernel plays the descriptor's content.
     */
    @Override public void setDataSource(AssetFileDescriptor fd) { this.url = "asset"; }

    @Override public void prepareAsync() {
        File local = localFile(url);
        if (url == null || url.isEmpty() || (local != null && !local.exists())) {
            handler.post(() -> { if (!released && mPlayerEventListener != null) mPlayerEventListener.onError(); });
            return;
        }
        // Duration comes from summing #EXTINF lines or from the 60 s default, not from the media
        // itself, which is what a decoding kernel reports.
        durationMs = durationOf(local);
        handler.post(() -> {
            if (released || prepared || mPlayerEventListener == null) return;
            prepared = true;
            mPlayerEventListener.onPrepared();
            // Every source reports a fixed 1280x720 size, whereas a decoding kernel reports the
            // video's real dimensions.
            mPlayerEventListener.onVideoSizeChanged(1280, 720);
            start();
            mPlayerEventListener.onInfo(MEDIA_INFO_RENDERING_START, 0);
        });
    }

    @Override public void start() {
        if (!prepared || playing) return;
        if (basePosition >= durationMs) basePosition = 0;
        startedAt = SystemClock.uptimeMillis();
        playing = true;
        schedule();
    }

    @Override public void pause() {
        if (!playing) return;
        basePosition = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    @Override public void stop() {
        pause();
        prepared = false;
    }

    @Override public void reset() {
        handler.removeCallbacksAndMessages(null);
        prepared = playing = false;
        basePosition = 0;
        url = null;
        headers = null;
        durationMs = DEFAULT_DURATION_MS;
    }

    @Override public void release() {
        reset();
        released = true;
    }

    @Override public boolean isPlaying() { return playing; }

    @Override public void seekTo(long ms) {
        basePosition = Math.max(0, Math.min(ms, durationMs));
        startedAt = SystemClock.uptimeMillis();
        schedule();
    }

    @Override public long getCurrentPosition() {
        if (!playing) return basePosition;
        long p = basePosition + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return Math.min(p, durationMs);
    }

    @Override public long getDuration() { return prepared ? durationMs : 0; }

    /**
     * Once prepared this always reports 100, not real buffering progress.
     */
    @Override public int getBufferedPercentage() { return prepared ? 100 : 0; }

    /**
     * The surface is ignored, so no frames are ever drawn.
     */
    @Override public void setSurface(Surface surface) {}

    @Override public void setDisplay(SurfaceHolder holder) {}

    /**
     * Volume is ignored, since no audio is produced.
     */
    @Override public void setVolume(float left, float right) {}

    @Override public void setLooping(boolean looping) { this.looping = looping; }

    @Override public void setOptions() {}

    @Override public void setSpeed(float speed) {
        if (playing) {
            basePosition = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
        }
        this.speed = speed > 0 ? speed : 1f;
        schedule();
    }

    @Override public float getSpeed() { return speed; }

    @Override public long getTcpSpeed() { return 0; }

    private void schedule() {
        handler.removeCallbacks(completion);
        if (!playing) return;
        long left = durationMs - getCurrentPosition();
        handler.postDelayed(completion, Math.max(0, (long) Math.ceil(left / speed)));
    }

    private void onClockEnd() {
        if (!playing) return;
        if (getCurrentPosition() < durationMs) { schedule(); return; }
        if (looping) {
            basePosition = 0;
            startedAt = SystemClock.uptimeMillis();
            schedule();
            return;
        }
        basePosition = durationMs;
        playing = false;
        if (mPlayerEventListener != null) mPlayerEventListener.onCompletion();
    }

    private static File localFile(String url) {
        if (url == null) return null;
        try {
            if (url.startsWith("file:")) return new File(URI.create(url));
        } catch (Exception e) {
            return new File(url.replaceFirst("^file:(//)?", ""));
        }
        return url.startsWith("/") ? new File(url) : null;
    }

    private static long durationOf(File local) {
        if (local == null) return DEFAULT_DURATION_MS;
        File playlist = local;
        if (!local.getName().endsWith(".m3u8")) {
            File[] lists = local.getParentFile() == null ? null
                    : local.getParentFile().listFiles((d, n) -> n.endsWith(".m3u8"));
            if (lists == null || lists.length == 0) return DEFAULT_DURATION_MS;
            playlist = lists[0];
        }
        double seconds = 0;
        try {
            for (String line : new String(Files.readAllBytes(playlist.toPath()), StandardCharsets.UTF_8).split("\\r?\\n")) {
                line = line.trim();
                if (!line.startsWith("#EXTINF:")) continue;
                String v = line.substring(8);
                int comma = v.indexOf(',');
                seconds += Double.parseDouble((comma >= 0 ? v.substring(0, comma) : v).trim());
            }
        } catch (Exception e) {
            return DEFAULT_DURATION_MS;
        }
        return seconds > 0 ? (long) (seconds * 1000) : DEFAULT_DURATION_MS;
    }
}
