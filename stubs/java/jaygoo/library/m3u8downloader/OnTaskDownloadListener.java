// Stand-in of the m3u8 downloader library for running the app here: per-task download callbacks,
// always delivered on the main thread.
package jaygoo.library.m3u8downloader;

import jaygoo.library.m3u8downloader.bean.M3U8;
import jaygoo.library.m3u8downloader.bean.M3U8Task;

public interface OnTaskDownloadListener {
    /** Put in the waiting queue. */
    void onListen();
    /** Its turn came: the playlist is being fetched. */
    void onStart();
    /** Playlist parsed: totalTs segments, curTs of them already on disk. */
    void onStartDownload(int totalTs, int curTs);
    /** One more segment saved (itemSize bytes; totalSize bytes so far; extra = the segment URL). */
    void onDownloading(M3U8Task task, long itemSize, long totalSize, int totalTs, int curTs, String extra);
    /** Progress (0-100) changed; follows each onDownloading. */
    void onProgress(M3U8Task task);
    void onPause(M3U8Task task);
    void onError(Throwable error);
    void onSuccess(M3U8 m3u8);
}
