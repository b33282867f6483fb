// Stand-in of the m3u8 downloader library for running the app here: a small table kept as a JSON
// array in SharedPreferences; rows are keyed by task id and handed out as copies.
package jaygoo.library.m3u8downloader.db.dao;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class JsonDao<T> {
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

    protected abstract T fromJson(JSONObject o) throws JSONException;
    protected abstract JSONObject toJson(T row) throws JSONException;
    protected abstract String idOf(T row);
    protected abstract T copy(T row);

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
        int i = indexOf(idOf(row));
        if (i < 0) rows.add(copy(row)); else rows.set(i, copy(row));
        save();
    }

    /** Replaces the row with the same task id; unknown rows are ignored. */
    public synchronized void update(T row) {
        int i = indexOf(idOf(row));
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
        for (int i = 0; i < rows.size(); i++) if (id.equals(idOf(rows.get(i)))) return i;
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
