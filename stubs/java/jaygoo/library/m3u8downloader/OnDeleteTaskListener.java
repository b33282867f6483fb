// Stand-in of the m3u8 downloader library for running the app here: told (on the main thread)
// when a task's local files have been deleted.
package jaygoo.library.m3u8downloader;

public interface OnDeleteTaskListener {
    void onDeleted(boolean success);
}
