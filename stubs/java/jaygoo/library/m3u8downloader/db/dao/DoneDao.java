// Stand-in of the m3u8 downloader library for running the app here: the persistent list of
// finished downloads.
package jaygoo.library.m3u8downloader.db.dao;

import android.content.SharedPreferences;

import jaygoo.library.m3u8downloader.db.table.M3u8DoneInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DoneDao extends JsonDao<M3u8DoneInfo> {
    public DoneDao(SharedPreferences prefs) { super(prefs, "done"); }

    @Override protected M3u8DoneInfo fromJson(JSONObject o) {
        M3u8DoneInfo r = new M3u8DoneInfo();
        r.setTaskId(o.optString("taskId", null));
        r.setTaskData(o.optString("taskData", null));
        r.setTaskName(o.optString("taskName", null));
        r.setTaskPoster(o.optString("taskPoster", null));
        r.setCurProgress(o.optLong("curProgress"));
        return r;
    }

    @Override protected JSONObject toJson(M3u8DoneInfo r) throws JSONException {
        return new JSONObject().put("taskId", r.getTaskId()).put("taskData", r.getTaskData())
                .put("taskName", r.getTaskName()).put("taskPoster", r.getTaskPoster())
                .put("curProgress", r.getCurProgress());
    }

    @Override protected String idOf(M3u8DoneInfo r) { return r.getTaskId(); }

    @Override protected M3u8DoneInfo copy(M3u8DoneInfo r) {
        M3u8DoneInfo c = new M3u8DoneInfo(r);
        c.setChecked(false);
        return c;
    }
}
