// Stand-in of the m3u8 downloader library's file download helper for running the app here:
// downloads a URL to dir/fileName on OkHttp's background threads, reporting percent, success or
// failure on the main thread.
package jaygoo.library.m3u8downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class DownloadUtil {
    private static final DownloadUtil INSTANCE = new DownloadUtil();

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);
        /** Percent 0-100 (stays 0 while the size is unknown). */
        void onDownloading(int progress);
        void onDownloadFailed(Exception e);
    }

    public static DownloadUtil get() { return INSTANCE; }

    public void download(String url, String dir, String fileName, OnDownloadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            main(() -> listener.onDownloadFailed(e));
            return;
        }
        M3U8Library.http().newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) { main(() -> listener.onDownloadFailed(e)); }

            @Override public void onResponse(Call call, Response response) {
                File folder = new File(dir);
                File out = new File(folder, fileName);
                File tmp = new File(folder, fileName + ".part");
                try (Response resp = response) {
                    if (!resp.isSuccessful()) throw new IOException("HTTP " + resp.code() + " for " + url);
                    if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot create " + folder);
                    long total = resp.body().contentLength(), done = 0;
                    int last = -1;
                    byte[] buf = new byte[64 * 1024];
                    try (InputStream in = resp.body().byteStream(); OutputStream o = new FileOutputStream(tmp)) {
                        for (int n; (n = in.read(buf)) > 0; ) {
                            o.write(buf, 0, n);
                            done += n;
                            int p = total > 0 ? (int) (done * 100 / total) : 0;
                            if (p != last) {
                                last = p;
                                main(() -> listener.onDownloading(p));
                            }
                        }
                    }
                    if (out.exists()) out.delete();
                    if (!tmp.renameTo(out)) throw new IOException("cannot write " + out);
                    if (last != 100) main(() -> listener.onDownloading(100));
                    main(() -> listener.onDownloadSuccess(out));
                } catch (Exception e) {
                    tmp.delete();
                    main(() -> listener.onDownloadFailed(e));
                }
            }
        });
    }

    private static void main(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
