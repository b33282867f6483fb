package cn.melnoto.main.util.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Thread pools for background work. */
public final class ThreadPoolUtil {

    private ThreadPoolUtil() {
    }

    /**
     * A new pool of up to as many threads as processors; the caller owns it and shuts it down
     * (BookSearchManager.release does), so each caller gets its own.
     */
    public static ExecutorService getPool() {
        // Never fewer than two threads, even on a single-processor device.
        return Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    }
}
