/*
 * Sends uncaught exceptions from every thread to one listener instead of letting them reach the
 * previous default handling. On the main thread, a posted task re-enters Looper.loop after each
 * throw, which keeps the message loop running. Other threads go through a replacement default
 * handler. install takes effect only once; later calls return at once.
 */
package com.welvovel.base.util.crash;

import android.os.Handler;
import android.os.Looper;

public final class CrashHandler {

    private static ExceptionListener listener;
    private static boolean registered;

    private static Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized void install(ExceptionListener exceptionListener) {
        if (registered) return;
        registered = true;
        listener = exceptionListener;

        // Handle main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Here Looper.loop ends only by throwing, so the loop restarts it after reporting.
                // Only a LooperExitException ends the task and leaves the main loop.
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable e) {
                        if (e instanceof LooperExitException) return;
                        if (listener != null) {
                            listener.handlerException(Looper.getMainLooper().getThread(), e);
                        }
                    }
                }
            }
        });

        // Handle other threads
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The replacement only reports to the listener; the saved previous handler is not called
        // from here.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (listener != null) {
                    listener.handlerException(t, e);
                }
            }
        });
    }

    public interface ExceptionListener {

        void handlerException(Thread t, Throwable e);

    }

}
