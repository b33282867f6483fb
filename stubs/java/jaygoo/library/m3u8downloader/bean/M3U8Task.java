// Stand-in of the m3u8 downloader library for running the app here: one download task
// (id, source URL, state code and progress 0-100).
package jaygoo.library.m3u8downloader.bean;

public class M3U8Task {
    /** State codes, the same as M3u8DownloadingInfo.taskState. */
    public static final int QUEUED = -1, CONNECTING = 0, DOWNLOADING = 2, ERROR = 4, PAUSED = 5, NO_SPACE = 6;

    private final String taskId;
    private final String url;
    private volatile float progress;
    private volatile int state = QUEUED;

    public M3U8Task(String taskId, String url) {
        this.taskId = taskId;
        this.url = url;
    }

    public String getTaskId() { return taskId; }
    public String getUrl() { return url; }
    public float getProgress() { return progress; }
    public void setProgress(float progress) { this.progress = progress; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
}
