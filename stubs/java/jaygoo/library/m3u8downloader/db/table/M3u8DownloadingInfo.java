// Stand-in of the m3u8 downloader library for running the app here: a row of the in-progress list
// (taskSize holds the whole percent).
package jaygoo.library.m3u8downloader.db.table;

public class M3u8DownloadingInfo extends M3u8TaskInfo {
    private int taskState = -1;
    private int taskSize;

    public M3u8DownloadingInfo() {}

    public M3u8DownloadingInfo(M3u8DownloadingInfo o) {
        super(o);
        taskState = o.taskState; taskSize = o.taskSize;
    }

    public int getTaskState() { return taskState; }
    public void setTaskState(int v) { taskState = v; }
    public int getTaskSize() { return taskSize; }
    public void setTaskSize(int v) { taskSize = v; }
}
