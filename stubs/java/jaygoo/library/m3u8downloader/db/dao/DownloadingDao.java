// Stand-in of the m3u8 downloader library for running the app here: the persistent list of
// downloads not finished yet (queued, running, paused or failed).
package jaygoo.library.m3u8downloader.db.dao;

import android.content.SharedPreferences;

import jaygoo.library.m3u8downloader.db.table.M3u8DownloadingInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadingDao extends JsonDao<M3u8DownloadingInfo> {
    public DownloadingDao(SharedPreferences prefs) { super(prefs, "downloading"); }

    @Override protected M3u8DownloadingInfo fromJson(JSONObject o) {
        M3u8DownloadingInfo r = new M3u8DownloadingInfo();
        r.setTaskId(o.optString("taskId", null));
        r.setTaskData(o.optString("taskData", null));
        r.setTaskName(o.optString("taskName", null));
        r.setTaskPoster(o.optString("taskPoster", null));
        r.setTaskState(o.optInt("taskState", -1));
        r.setTaskSize(o.optInt("taskSize"));
        r.setHeaders(o.optString("headers", null));
        return r;
    }

    @Override protected JSONObject toJson(M3u8DownloadingInfo r) throws JSONException {
        return new JSONObject().put("taskId", r.getTaskId()).put("taskData", r.getTaskData())
                .put("taskName", r.getTaskName()).put("taskPoster", r.getTaskPoster())
                .put("taskState", r.getTaskState()).put("taskSize", r.getTaskSize())
                .put("headers", r.getHeaders());
    }

    @Override protected String idOf(M3u8DownloadingInfo r) { return r.getTaskId(); }

    @Override protected M3u8DownloadingInfo copy(M3u8DownloadingInfo r) {
        M3u8DownloadingInfo c = new M3u8DownloadingInfo(r);
        c.setChecked(false);
        return c;
    }
}
