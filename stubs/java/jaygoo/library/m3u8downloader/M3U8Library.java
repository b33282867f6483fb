// Stand-in of the m3u8 downloader library (jaygoo.library.m3u8downloader) for running the app here:
// keeps the app context, the storage folder and the shared OkHttp client.
package jaygoo.library.m3u8downloader;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class M3U8Library {
    public static Context context;
    private static OkHttpClient client;

    private M3U8Library() {}

    /** Called once by the Application; a new Application (e.g. a new Robolectric test) drops queued tasks. */
    public static void init(Application app) {
        context = app;
        M3U8DownloaderPro.getInstance().reset();
    }

    /** The folder that holds one sub-folder per downloaded playlist. */
    static File getStorageDir() {
        if (context == null) throw new IllegalStateException("M3U8Library.init was not called");
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        return new File(base, "m3u8");
    }

    static synchronized OkHttpClient http() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).followRedirects(true).build();
        }
        return client;
    }
}
