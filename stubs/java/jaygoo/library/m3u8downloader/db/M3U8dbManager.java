// Stand-in of the m3u8 downloader library for running the app here: gives the two task tables,
// stored in the SharedPreferences file "m3u8_downloader_db".
package jaygoo.library.m3u8downloader.db;

import android.content.Context;
import android.content.SharedPreferences;

import jaygoo.library.m3u8downloader.M3U8Library;
import jaygoo.library.m3u8downloader.db.dao.DoneDao;
import jaygoo.library.m3u8downloader.db.dao.DownloadingDao;

public final class M3U8dbManager {
    private static M3U8dbManager instance;
    private final Context app;
    private final DoneDao done;
    private final DownloadingDao downing;

    private M3U8dbManager(Context app) {
        this.app = app;
        SharedPreferences p = app.getSharedPreferences("m3u8_downloader_db", Context.MODE_PRIVATE);
        done = new DoneDao(p);
        downing = new DownloadingDao(p);
    }

    /** One instance per application context (a new Application, e.g. in a new test, gets a fresh one). */
    public static synchronized M3U8dbManager getInstance(Context context) {
        Context c = context != null ? context : M3U8Library.context;
        if (c == null) throw new IllegalStateException("M3U8Library.init was not called");
        Context app = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        if (instance == null || instance.app != app) instance = new M3U8dbManager(app);
        return instance;
    }

    public DoneDao doneDao() { return done; }

    public DownloadingDao downingDao() { return downing; }
}
