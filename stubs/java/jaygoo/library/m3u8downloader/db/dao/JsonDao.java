// Stand-in of the m3u8 downloader library for running the app here: a small table kept as a JSON
// array in SharedPreferences; rows are keyed by task id and handed out as copies (not checked).
package jaygoo.library.m3u8downloader.db.dao;

import android.content.SharedPreferences;

import jaygoo.library.m3u8downloader.db.table.M3u8TaskInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class JsonDao<T extends M3u8TaskInfo> {
    private final SharedPreferences prefs;
    private final String key;
    private final List<T> rows = new ArrayList<>();

    protected JsonDao(SharedPreferences prefs, String key) {
        this.prefs = prefs;
        this.key = key;
        try {
            JSONArray a = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < a.length(); i++) rows.add(fromJson(a.getJSONObject(i)));
        } catch (JSONException e) {
            rows.clear();
        }
    }

    /** A copy of the row, or a new empty one if row is null. */
    protected abstract T copy(T row);
    /** Reads and writes the fields of this list's rows beyond those of every task row. */
    protected abstract void read(T row, JSONObject o);
    protected abstract JSONObject write(T row, JSONObject o) throws JSONException;

    private T fromJson(JSONObject o) {
        T r = copy(null);
        r.setTaskId(o.optString("taskId", null));
        r.setTaskData(o.optString("taskData", null));
        r.setTaskName(o.optString("taskName", null));
        r.setTaskPoster(o.optString("taskPoster", null));
        read(r, o);
        return r;
    }

    private JSONObject toJson(T r) throws JSONException {
        return write(r, new JSONObject().put("taskId", r.getTaskId()).put("taskData", r.getTaskData())
                .put("taskName", r.getTaskName()).put("taskPoster", r.getTaskPoster()));
    }

    public synchronized List<T> getAll() {
        List<T> out = new ArrayList<>();
        for (T r : rows) out.add(copy(r));
        return out;
    }

    /** The row with this task id (a copy), or null. */
    public synchronized T findById(String id) {
        int i = indexOf(id);
        return i < 0 ? null : copy(rows.get(i));
    }

    /** Adds the row, or replaces the one with the same task id. */
    public synchronized void insert(T row) {
        int i = indexOf(row.getTaskId());
        if (i < 0) rows.add(copy(row)); else rows.set(i, copy(row));
        save();
    }

    /** Replaces the row with the same task id; unknown rows are ignored. */
    public synchronized void update(T row) {
        int i = indexOf(row.getTaskId());
        if (i < 0) return;
        rows.set(i, copy(row));
        save();
    }

    public synchronized void deleteById(String id) {
        int i = indexOf(id);
        if (i < 0) return;
        rows.remove(i);
        save();
    }

    private int indexOf(String id) {
        if (id == null) return -1;
        for (int i = 0; i < rows.size(); i++) if (id.equals(rows.get(i).getTaskId())) return i;
        return -1;
    }

    private void save() {
        JSONArray a = new JSONArray();
        try {
            for (T r : rows) a.put(toJson(r));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(key, a.toString()).apply();
    }
}
