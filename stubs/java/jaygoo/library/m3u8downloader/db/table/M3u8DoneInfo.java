// Stand-in of the m3u8 downloader library for running the app here: a row of the finished list
// (curProgress = ms watched; checked is UI state and is not stored).
package jaygoo.library.m3u8downloader.db.table;

public class M3u8DoneInfo {
    private String taskId;
    private String taskData;
    private String taskName;
    private String taskPoster;
    private long curProgress;
    private boolean checked;

    public M3u8DoneInfo() {}

    public M3u8DoneInfo(M3u8DoneInfo o) {
        taskId = o.taskId; taskData = o.taskData; taskName = o.taskName; taskPoster = o.taskPoster;
        curProgress = o.curProgress; checked = o.checked;
    }

    public String getTaskId() { return taskId; }
    public void setTaskId(String v) { taskId = v; }
    /** The source playlist URL (give it to M3U8Downloader.getM3U8Path). */
    public String getTaskData() { return taskData; }
    public void setTaskData(String v) { taskData = v; }
    public String getTaskName() { return taskName; }
    public void setTaskName(String v) { taskName = v; }
    public String getTaskPoster() { return taskPoster; }
    public void setTaskPoster(String v) { taskPoster = v; }
    public long getCurProgress() { return curProgress; }
    public void setCurProgress(long v) { curProgress = v; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean v) { checked = v; }

    @Override public boolean equals(Object o) {
        return o instanceof M3u8DoneInfo && taskId != null && taskId.equals(((M3u8DoneInfo) o).taskId);
    }
    @Override public int hashCode() { return taskId == null ? 0 : taskId.hashCode(); }
}
