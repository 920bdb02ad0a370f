/*
 * Gives code three places to run work: a cached pool for background tasks, the main-thread
 * handler, and a lazily created single-thread scheduler for delayed or repeating tasks. The
 * scheduling methods are synchronized because they share mScheduler, which the no-argument
 * shutdown discards so that the next schedule call builds a new one.
 */
package com.qualerix.mobile.lib.base.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One worker pool, one scheduler and the main thread, for the app and the SDK.
 * shutDownScheduledTask() cancels every scheduled task; a later schedule starts a new scheduler.
 */
public class ThreadPoolHelper {

    /**
     * Volatile so the double-checked init in getInstance publishes a fully built helper.
     */
    private static volatile ThreadPoolHelper sInstance;

    /**
     * A cached pool grows with demand and reuses idle threads, with no upper bound on the number
     * of threads.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ScheduledExecutorService mScheduler;

    public static ThreadPoolHelper getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolHelper.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolHelper();
                }
            }
        }
        return sInstance;
    }

    public void threadExecute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public Future<?> threadSubmit(Runnable runnable) {
        return mExecutor.submit(runnable);
    }

    public <T> Future<T> threadSubmit(Callable<T> callable) {
        return mExecutor.submit(callable);
    }

    public void runOnUiThread(Runnable runnable) {
        // On the main thread the task runs at once and synchronously; from any other thread it is
        // queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * Runs the task after initialDelay, then every period, in milliseconds.
     */
    public synchronized Future<?> startScheduleTask(Runnable runnable, long initialDelay, long period) {
        // Because the scheduler has a single thread, a run that takes longer than its period
        // delays the next run instead of overlapping it.
        return scheduler().scheduleAtFixedRate(runnable, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the task once, after delay.
     */
    public synchronized Future<?> startScheduleTask(Runnable runnable, long delay, TimeUnit unit) {
        return scheduler().schedule(runnable, delay, unit);
    }

    public void shutDownScheduledTask(Future<?> task) {
        // Passing true interrupts the task if it is running, and a cancelled periodic task never
        // runs again.
        task.cancel(true);
    }

    public synchronized void shutDownScheduledTask() {
        if (mScheduler != null) {
            // shutdownNow interrupts the running task and drops every queued one, including tasks
            // from other callers.
            mScheduler.shutdownNow();
            mScheduler = null;
        }
    }

    private ScheduledExecutorService scheduler() {
        // Called only from the synchronized methods, so the lazy creation happens under the
        // object's lock.
        if (mScheduler == null) {
            mScheduler = Executors.newSingleThreadScheduledExecutor();
        }
        return mScheduler;
    }
}
