// Stand-in of the m3u8 downloader library for running the app here: static helpers that add, look
// up, save and delete task rows; adding a task also queues its download.
package jaygoo.library.m3u8downloader.control;

import android.content.Context;
import android.text.TextUtils;

import jaygoo.library.m3u8downloader.M3U8DownloaderPro;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.db.M3U8dbManager;
import jaygoo.library.m3u8downloader.db.dao.DownloadingDao;
import jaygoo.library.m3u8downloader.db.table.M3u8DoneInfo;
import jaygoo.library.m3u8downloader.db.table.M3u8DownloadingInfo;

import java.util.ArrayList;
import java.util.List;

public final class DownloadPresenter {
    private DownloadPresenter() {}

    /** Task id of one episode: "<vodId>_<episodeIndex>". */
    public static String createKey(String vodId, int index) { return vodId + "_" + index; }

    /** The unfinished row with this task id (empty list if none). */
    public static List<M3u8DownloadingInfo> getM3u8DownLoading(String taskId) {
        List<M3u8DownloadingInfo> out = new ArrayList<>();
        M3u8DownloadingInfo r = db(null).downingDao().findById(taskId);
        if (r != null) out.add(r);
        return out;
    }

    /** The finished row with this task id (empty list if none). */
    public static List<M3u8DoneInfo> getM3u8Done(String taskId) {
        List<M3u8DoneInfo> out = new ArrayList<>();
        M3u8DoneInfo r = db(null).doneDao().findById(taskId);
        if (r != null) out.add(r);
        return out;
    }

    /**
     * Stores an unfinished row for this playlist and queues it (one download runs at a time). A task
     * id already finished is ignored; one already stored is just queued again.
     * headers and issethead are not used: the stand-in server asks for no headers (issethead 0).
     */
    public static void addM3u8Task(Context context, String url, String name, String poster, String taskId,
                                   Object headers, Object issethead) {
        M3U8dbManager db = db(context);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(taskId) || db.doneDao().findById(taskId) != null) return;
        if (db.downingDao().findById(taskId) == null) {
            M3u8DownloadingInfo r = new M3u8DownloadingInfo();
            r.setTaskId(taskId);
            r.setTaskData(url);
            r.setTaskName(name);
            r.setTaskPoster(poster);
            r.setTaskState(M3U8Task.QUEUED);
            db.downingDao().insert(r);
        }
        M3U8DownloaderPro.getInstance().enqueue(taskId);
    }

    /** The source URL of the stored task with this id (what addTaskListener takes), or "" if unknown. */
    public static String getTaskById(String taskId) {
        M3u8DownloadingInfo r = db(null).downingDao().findById(taskId);
        return r == null || r.getTaskData() == null ? "" : r.getTaskData();
    }

    /** Removes the unfinished row (the download itself is stopped by M3U8DownloaderPro.cancelAndDelete). */
    public static void DeleteTask(String taskId) { db(null).downingDao().deleteById(taskId); }

    /** Removes the finished row (the files are deleted by M3U8DownloaderPro.deleteLocal). */
    public static void DeleteDoneTask(String taskId) { db(null).doneDao().deleteById(taskId); }

    /** Stores the task's percent in its row. */
    public static void saveProgress2DB(M3U8Task task) { save(task, false); }

    /** Stores the task's state code (and percent) in its row. */
    public static void saveState2DB(M3U8Task task) { save(task, true); }

    private static void save(M3U8Task task, boolean withState) {
        if (task == null) return;
        DownloadingDao dao = db(null).downingDao();
        M3u8DownloadingInfo r = dao.findById(task.getTaskId());
        if (r == null) return;
        r.setTaskSize((int) task.getProgress());
        if (withState) r.setTaskState(task.getState());
        dao.update(r);
    }

    private static M3U8dbManager db(Context context) { return M3U8dbManager.getInstance(context); }
}
