/*
 * Holds the current episode index and source index for the short-drama player in static fields, so
 * every caller of instance reads and writes one process-wide pair. Both indexes start at 0.
 */
package cn.melnoto.main.page.videos.dj;

public final class PlaybackState {

    private PlaybackState() {

    }

    public final static PlaybackState instance = new PlaybackState();
    private static int episodeIndex = 0;
    private static int sourceIndex = 0;

    public final int getEpisodeIndex() {
        return episodeIndex;
    }

    public final void setEpisodeIndex(int episodeIndex) {
        PlaybackState.episodeIndex = episodeIndex;
    }

    public final int getSourceIndex() {
        return sourceIndex;
    }

    public final void setSourceIndex(int sourceIndex) {
        PlaybackState.sourceIndex = sourceIndex;
    }
}
