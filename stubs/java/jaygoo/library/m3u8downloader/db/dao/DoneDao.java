// Stand-in of the m3u8 downloader library for running the app here: the persistent list of
// finished downloads.
package jaygoo.library.m3u8downloader.db.dao;

import android.content.SharedPreferences;

import jaygoo.library.m3u8downloader.db.table.M3u8DoneInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DoneDao extends JsonDao<M3u8DoneInfo> {
    public DoneDao(SharedPreferences prefs) { super(prefs, "done"); }

    @Override protected M3u8DoneInfo copy(M3u8DoneInfo r) { return r == null ? new M3u8DoneInfo() : new M3u8DoneInfo(r); }

    @Override protected void read(M3u8DoneInfo r, JSONObject o) { r.setCurProgress(o.optLong("curProgress")); }

    @Override protected JSONObject write(M3u8DoneInfo r, JSONObject o) throws JSONException {
        return o.put("curProgress", r.getCurProgress());
    }
}
