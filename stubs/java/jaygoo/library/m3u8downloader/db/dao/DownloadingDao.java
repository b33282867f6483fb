// Stand-in of the m3u8 downloader library for running the app here: the persistent list of
// downloads not finished yet (queued, running, paused or failed).
package jaygoo.library.m3u8downloader.db.dao;

import android.content.SharedPreferences;

import jaygoo.library.m3u8downloader.db.table.M3u8DownloadingInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadingDao extends JsonDao<M3u8DownloadingInfo> {
    public DownloadingDao(SharedPreferences prefs) { super(prefs, "downloading"); }

    @Override protected M3u8DownloadingInfo copy(M3u8DownloadingInfo r) {
        return r == null ? new M3u8DownloadingInfo() : new M3u8DownloadingInfo(r);
    }

    @Override protected void read(M3u8DownloadingInfo r, JSONObject o) {
        r.setTaskState(o.optInt("taskState", -1));
        r.setTaskSize(o.optInt("taskSize"));
    }

    @Override protected JSONObject write(M3u8DownloadingInfo r, JSONObject o) throws JSONException {
        return o.put("taskState", r.getTaskState()).put("taskSize", r.getTaskSize());
    }
}
