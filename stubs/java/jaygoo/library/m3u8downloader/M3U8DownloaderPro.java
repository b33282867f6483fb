// Stand-in of the m3u8 downloader library for running the app here: the download queue. One task
// runs at a time on a background thread: it fetches the playlist (a media playlist of plain segments,
// as the stand-in server serves), saves each segment as <n>.ts, then writes local.m3u8 and the merged
// play.ts, moves the row to the done list and broadcasts "acton_refresh". Listener calls are posted
// to the main thread.
package jaygoo.library.m3u8downloader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import jaygoo.library.m3u8downloader.bean.M3U8;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.control.DownloadPresenter;
import jaygoo.library.m3u8downloader.db.M3U8dbManager;
import jaygoo.library.m3u8downloader.db.table.M3u8DoneInfo;
import jaygoo.library.m3u8downloader.db.table.M3u8DownloadingInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public final class M3U8DownloaderPro {
    private static final M3U8DownloaderPro INSTANCE = new M3U8DownloaderPro();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> daemon(r, "m3u8-download"));
    private final ExecutorService files = Executors.newSingleThreadExecutor(r -> daemon(r, "m3u8-files"));
    private final Map<String, Job> jobs = new HashMap<>();
    private final ArrayDeque<Job> waiting = new ArrayDeque<>();
    private Run active;

    private M3U8DownloaderPro() {}

    public static M3U8DownloaderPro getInstance() { return INSTANCE; }

    // ---- calls made by the app ----

    /** Attaches the listener to the stored task with this id or source URL (replacing an earlier one). */
    public void addTaskListener(String taskIdOrUrl, OnTaskDownloadListener listener) {
        Job j = job(taskIdOrUrl);
        if (j != null) j.listener = listener;
    }

    /** A tap on a stored row: pauses the task if it runs or waits, else queues it (starting it when nothing runs). */
    public synchronized void download(Context context, M3u8DownloadingInfo info, OnTaskDownloadListener listener) {
        Job j = info == null ? null : job(info.getTaskId());
        if (j == null) return;
        if (listener != null) j.listener = listener;
        if (active != null && active.job == j) {
            stopActive();
            paused(j);
            startNext();
        } else if (waiting.remove(j)) {
            paused(j);
        } else {
            enqueue(j);
        }
    }

    /** Stops and forgets the task with this id (its row is removed by the caller) and deletes its folder. */
    public void cancelAndDelete(String taskId, OnDeleteTaskListener listener) {
        String url = null;
        Run stopped = null;
        synchronized (this) {
            Job j = job(taskId);
            if (j != null) {
                url = j.task.getUrl();
                waiting.remove(j);
                jobs.remove(j.task.getTaskId());
                j.listener = null;
                if (active != null && active.job == j) stopped = stopActive();
                startNext();
            }
        }
        deleteFolder(url, stopped, listener);
    }

    /** Deletes the local folder of a finished download (given its source URL). */
    public void deleteLocal(String url, OnDeleteTaskListener listener) { deleteFolder(url, null, listener); }

    // ---- used by DownloadPresenter and M3U8Library ----

    /** Queues the stored task with this id unless it already runs or waits. */
    public void enqueue(String taskId) {
        synchronized (this) {
            Job j = job(taskId);
            if (j != null) enqueue(j);
        }
    }

    /** Stops the running task and forgets the queue (a new Application starts clean). */
    synchronized void reset() {
        stopActive();
        waiting.clear();
        jobs.clear();
    }

    // ---- queue ----

    private static final class Job {
        final M3U8Task task;
        volatile OnTaskDownloadListener listener;

        Job(M3u8DownloadingInfo row) {
            task = new M3U8Task(row.getTaskId(), row.getTaskData());
            task.setProgress(row.getTaskSize());
            task.setState(row.getTaskState());
        }
    }

    private static final class Run {
        final Job job;
        final CountDownLatch finished = new CountDownLatch(1);
        volatile boolean stopped;
        volatile Call call;

        Run(Job job) { this.job = job; }
    }

    /** The known task with this id or URL, else one made from its stored row, else null. */
    private synchronized Job job(String idOrUrl) {
        if (TextUtils.isEmpty(idOrUrl)) return null;
        Job j = jobs.get(idOrUrl);
        if (j != null) return j;
        for (Job x : jobs.values()) if (idOrUrl.equals(x.task.getUrl())) return x;
        if (M3U8Library.context == null) return null;
        for (M3u8DownloadingInfo row : M3U8dbManager.getInstance(M3U8Library.context).downingDao().getAll()) {
            if (idOrUrl.equals(row.getTaskId()) || idOrUrl.equals(row.getTaskData())) {
                if (TextUtils.isEmpty(row.getTaskData()) || TextUtils.isEmpty(row.getTaskId())) return null;
                j = new Job(row);
                jobs.put(row.getTaskId(), j);
                return j;
            }
        }
        return null;
    }

    private synchronized void enqueue(Job j) {
        if (active != null && active.job == j) return;
        if (waiting.contains(j)) return;
        j.task.setState(M3U8Task.QUEUED);
        DownloadPresenter.saveState2DB(j.task);
        waiting.add(j);
        tell(j, OnTaskDownloadListener::onListen);
        startNext();
    }

    private synchronized void startNext() {
        if (active != null) return;
        Job j = waiting.poll();
        if (j == null) return;
        Run r = new Run(j);
        active = r;
        worker.execute(() -> run(r));
    }

    private synchronized Run stopActive() {
        Run r = active;
        if (r == null) return null;
        r.stopped = true;
        Call c = r.call;
        if (c != null) c.cancel();
        active = null;
        return r;
    }

    private void paused(Job j) {
        j.task.setState(M3U8Task.PAUSED);
        DownloadPresenter.saveState2DB(j.task);
        tell(j, l -> l.onPause(j.task));
    }

    private static void tell(Job j, Consumer<OnTaskDownloadListener> call) {
        main(() -> {
            OnTaskDownloadListener l = j.listener;
            if (l != null) call.accept(l);
        });
    }

    /** Like tell, but dropped if the run was paused or cancelled meanwhile. */
    private static void tell(Run r, Consumer<OnTaskDownloadListener> call) {
        main(() -> {
            OnTaskDownloadListener l = r.job.listener;
            if (!r.stopped && l != null) call.accept(l);
        });
    }

    private static void main(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    // ---- one download ----

    private void run(Run r) {
        Job j = r.job;
        M3U8Task t = j.task;
        try {
            t.setState(M3U8Task.CONNECTING);
            DownloadPresenter.saveState2DB(t);
            tell(r, OnTaskDownloadListener::onStart);
            String text = new String(fetchBytes(r, t.getUrl()), StandardCharsets.UTF_8);
            // the playlist's lines, with each segment's URL made absolute
            StringBuilder local = new StringBuilder();
            List<String> segments = new ArrayList<>();
            for (String raw : text.split("\\r?\\n")) {
                String line = raw.trim();
                if (line.startsWith("#")) local.append(line).append('\n');
                else if (!line.isEmpty()) {
                    local.append(segments.size()).append(".ts\n");
                    segments.add(HttpUrl.get(t.getUrl()).resolve(line).toString());
                }
            }
            int total = segments.size();
            if (total == 0) throw new IOException("no segments in " + t.getUrl());
            File dir = M3U8Downloader.dirFor(t.getUrl());
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            int done = 0;
            long bytes = 0;
            for (int i = 0; i < total; i++) {
                File f = new File(dir, i + ".ts");
                if (f.isFile()) { done++; bytes += f.length(); }
            }
            if (r.stopped) return;
            t.setState(M3U8Task.DOWNLOADING);
            t.setProgress(done * 100f / total);
            DownloadPresenter.saveState2DB(t);
            final int already = done;
            tell(r, l -> l.onStartDownload(total, already));
            for (int i = 0; i < total; i++) {
                if (r.stopped) return;
                File f = new File(dir, i + ".ts");
                if (f.isFile()) continue;
                File tmp = new File(dir, i + ".ts.tmp");
                fetchToFile(r, segments.get(i), tmp);
                if (!tmp.renameTo(f)) throw new IOException("cannot write " + f);
                done++;
                bytes += f.length();
                t.setProgress(done * 100f / total);
                DownloadPresenter.saveProgress2DB(t);
                final long item = f.length(), sum = bytes;
                final int cur = done;
                final String from = segments.get(i);
                tell(r, l -> {
                    l.onDownloading(t, item, sum, total, cur, from);
                    l.onProgress(t);
                });
            }
            File playlist = new File(dir, M3U8Downloader.LOCAL_PLAYLIST);
            Files.write(playlist.toPath(), local.toString().getBytes(StandardCharsets.UTF_8));
            merge(dir, total);
            M3U8 m3u8 = new M3U8(bytes);
            if (r.stopped) return;
            finish(t);
            tell(r, l -> l.onSuccess(m3u8));
            main(() -> {
                Context c = M3U8Library.context;
                if (c != null) c.sendBroadcast(new Intent("acton_refresh").setPackage(c.getPackageName()));
            });
        } catch (Throwable e) {
            if (r.stopped) return;
            String msg = String.valueOf(e.getMessage());
            t.setState(msg.contains("ENOSPC") || msg.contains("No space") ? M3U8Task.NO_SPACE : M3U8Task.ERROR);
            DownloadPresenter.saveState2DB(t);
            tell(r, l -> l.onError(e));
        } finally {
            r.finished.countDown();
            synchronized (this) {
                if (active == r) active = null;
                startNext();
            }
        }
    }

    /** Moves the task's row from the unfinished list to the done list. */
    private void finish(M3U8Task t) {
        M3U8dbManager db = M3U8dbManager.getInstance(M3U8Library.context);
        M3u8DownloadingInfo row = db.downingDao().findById(t.getTaskId());
        M3u8DoneInfo done = new M3u8DoneInfo();
        done.setTaskId(t.getTaskId());
        done.setTaskData(t.getUrl());
        if (row != null) {
            done.setTaskName(row.getTaskName());
            done.setTaskPoster(row.getTaskPoster());
        }
        db.doneDao().insert(done);
        db.downingDao().deleteById(t.getTaskId());
        synchronized (this) { jobs.remove(t.getTaskId()); }
    }

    /** Joins the segments into play.ts (what the app's local player plays). */
    private static void merge(File dir, int count) throws IOException {
        File out = new File(dir, M3U8Downloader.MERGED);
        File tmp = new File(dir, M3U8Downloader.MERGED + ".tmp");
        byte[] buf = new byte[64 * 1024];
        try (OutputStream o = new FileOutputStream(tmp)) {
            for (int i = 0; i < count; i++) {
                try (InputStream in = new FileInputStream(new File(dir, i + ".ts"))) {
                    for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
                }
            }
        }
        if (!tmp.renameTo(out)) throw new IOException("cannot write " + out);
    }

    private static Response execute(Run r, String url) throws IOException {
        Call c = M3U8Library.http().newCall(new Request.Builder().url(url).build());
        r.call = c;
        if (r.stopped) c.cancel();
        Response resp = c.execute();
        if (!resp.isSuccessful()) {
            resp.close();
            throw new IOException("HTTP " + resp.code() + " for " + url);
        }
        return resp;
    }

    private static byte[] fetchBytes(Run r, String url) throws IOException {
        try (Response resp = execute(r, url)) {
            return resp.body().bytes();
        }
    }

    private static void fetchToFile(Run r, String url, File out) throws IOException {
        byte[] buf = new byte[64 * 1024];
        try (Response resp = execute(r, url); InputStream in = resp.body().byteStream();
             OutputStream o = new FileOutputStream(out)) {
            for (int n; (n = in.read(buf)) > 0; ) {
                if (r.stopped) throw new IOException("stopped");
                o.write(buf, 0, n);
            }
        }
    }

    // ---- files ----

    private void deleteFolder(String url, Run waitFor, OnDeleteTaskListener listener) {
        files.execute(() -> {
            boolean ok = true;
            try {
                if (waitFor != null) waitFor.finished.await(10, TimeUnit.SECONDS);
                if (url != null) ok = deleteTree(M3U8Downloader.dirFor(url));
            } catch (Exception e) {
                ok = false;
            }
            final boolean result = ok;
            if (listener != null) main(() -> listener.onDeleted(result));
        });
    }

    private static boolean deleteTree(File f) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) deleteTree(k);
        return !f.exists() || f.delete();
    }
}
