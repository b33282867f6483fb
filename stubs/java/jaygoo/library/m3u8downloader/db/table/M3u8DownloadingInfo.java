// Stand-in of the m3u8 downloader library for running the app here: a row of the in-progress list
// (taskSize holds the whole percent; checked is UI state and is not stored).
package jaygoo.library.m3u8downloader.db.table;

public class M3u8DownloadingInfo {
    private String taskId;
    private String taskData;
    private String taskName;
    private String taskPoster;
    private int taskState = -1;
    private int taskSize;
    private String headers;
    private boolean checked;

    public M3u8DownloadingInfo() {}

    public M3u8DownloadingInfo(M3u8DownloadingInfo o) {
        taskId = o.taskId; taskData = o.taskData; taskName = o.taskName; taskPoster = o.taskPoster;
        taskState = o.taskState; taskSize = o.taskSize; headers = o.headers; checked = o.checked;
    }

    public String getTaskId() { return taskId; }
    public void setTaskId(String v) { taskId = v; }
    /** The source playlist URL. */
    public String getTaskData() { return taskData; }
    public void setTaskData(String v) { taskData = v; }
    public String getTaskName() { return taskName; }
    public void setTaskName(String v) { taskName = v; }
    public String getTaskPoster() { return taskPoster; }
    public void setTaskPoster(String v) { taskPoster = v; }
    public int getTaskState() { return taskState; }
    public void setTaskState(int v) { taskState = v; }
    public int getTaskSize() { return taskSize; }
    public void setTaskSize(int v) { taskSize = v; }
    /** Request headers as a JSON object text, or null. */
    public String getHeaders() { return headers; }
    public void setHeaders(String v) { headers = v; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean v) { checked = v; }

    @Override public boolean equals(Object o) {
        return o instanceof M3u8DownloadingInfo && taskId != null && taskId.equals(((M3u8DownloadingInfo) o).taskId);
    }
    @Override public int hashCode() { return taskId == null ? 0 : taskId.hashCode(); }
}
