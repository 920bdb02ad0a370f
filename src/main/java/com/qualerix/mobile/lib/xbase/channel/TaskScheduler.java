/*
 * Lazily creates a single shared instance that holds two independent single-thread scheduled
 * executors, one for reconnect tasks and one for other delayed tasks. Each schedule call recreates
 * its executor when the field is null or shut down, so scheduling after a shutdown gets a fresh
 * thread. Shutdown uses shutdownNow, which interrupts running tasks and drops pending ones, and
 * then clears the field. The schedule and shutdown methods are synchronized on the instance, so
 * creating and tearing down an executor cannot interleave.
 */
package com.qualerix.mobile.lib.xbase.channel;

import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskScheduler {

  private volatile static TaskScheduler instance;
  private ScheduledExecutorService reconnectExecutor;
  private ScheduledExecutorService executor;

  /**
   * Double-checked locking on the volatile field creates the instance at most once; the lock is
   * the ThreadPoolHelper class object.
   */
  public static TaskScheduler getInstance() {
    if (instance == null) {
      synchronized (ThreadPoolHelper.class) {
        if (instance == null) {
          instance = new TaskScheduler();
        }
      }
    }
    return instance;
  }

  private TaskScheduler() {

  }

  synchronized void scheduleReconnectTask(Runnable command, long delay, TimeUnit unit) {
    Logger.d("Start to run ScheduleTask.");
    if (reconnectExecutor == null || reconnectExecutor.isShutdown()) {
      initReconnectExecutor();
    }
    reconnectExecutor.schedule(command, delay, unit);
  }

  synchronized void shutdownReconnectExecutor() {
    if (reconnectExecutor != null && !reconnectExecutor.isShutdown()) {
      reconnectExecutor.shutdownNow();
      reconnectExecutor = null;
    }
  }

  private void initReconnectExecutor() {
    Logger.d("Start to init reconnect Scheduled Executor.");
    // Thread names count up from Task:1 within each executor. Both executors use the same prefix,
    // so names can repeat between them.
    reconnectExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {

      private final AtomicInteger counter = new AtomicInteger(1);

      @Override
      public Thread newThread(Runnable r) {
        return new Thread(r, "Task:" + counter.getAndIncrement());
      }

    });
  }


  synchronized void scheduleTask(Runnable command, long delay, TimeUnit unit) {
    Logger.d("Start to run ScheduleTask.");
    if (executor == null || executor.isShutdown()) {
      initExecutor();
    }
    executor.schedule(command, delay, unit);
  }

  synchronized void shutdownExecutor() {
    if (executor != null && !executor.isShutdown()) {
      executor.shutdownNow();
      executor = null;
    }
  }

  private void initExecutor() {
    Logger.d("Start to init Scheduled Executor.");
    executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {

      private final AtomicInteger counter = new AtomicInteger(1);

      @Override
      public Thread newThread(Runnable r) {
        return new Thread(r, "Task:" + counter.getAndIncrement());
      }

    });
  }


}
