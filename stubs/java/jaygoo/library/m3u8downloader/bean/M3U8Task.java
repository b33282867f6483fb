// Stand-in of the m3u8 downloader library for running the app here: one download task
// (id, source URL, state code, progress 0-100, and the result once done).
package jaygoo.library.m3u8downloader.bean;

public class M3U8Task {
    /** State codes, the same as M3u8DownloadingInfo.taskState. */
    public static final int QUEUED = -1, CONNECTING = 0, PREPARING = 1, DOWNLOADING = 2, DONE = 3,
            ERROR = 4, PAUSED = 5, NO_SPACE = 6;

    private final String taskId;
    private final String url;
    private volatile float progress;
    private volatile int state = QUEUED;
    private volatile M3U8 m3u8;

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
    public M3U8 getM3U8() { return m3u8; }
    public void setM3U8(M3U8 m3u8) { this.m3u8 = m3u8; }

    @Override public String toString() { return "M3U8Task{" + taskId + ", " + url + ", " + state + ", " + progress + "}"; }
}
