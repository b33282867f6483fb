// Stand-in of the m3u8 downloader library for running the app here: what a row of either task list
// holds (checked is UI state and is not stored); rows of one kind are equal when their task ids are.
package jaygoo.library.m3u8downloader.db.table;

public abstract class M3u8TaskInfo {
    private String taskId;
    private String taskData;
    private String taskName;
    private String taskPoster;
    private boolean checked;

    M3u8TaskInfo() {}

    /** A copy of the stored fields (not checked). */
    M3u8TaskInfo(M3u8TaskInfo o) {
        taskId = o.taskId; taskData = o.taskData; taskName = o.taskName; taskPoster = o.taskPoster;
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
    public boolean isChecked() { return checked; }
    public void setChecked(boolean v) { checked = v; }

    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && taskId != null && taskId.equals(((M3u8TaskInfo) o).taskId);
    }
    @Override public int hashCode() { return taskId == null ? 0 : taskId.hashCode(); }
}
