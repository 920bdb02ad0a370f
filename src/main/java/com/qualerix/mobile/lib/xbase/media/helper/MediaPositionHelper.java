/*
 * Runs two jobs for MediaEventHelper: a repeating one-second tick and a serial queue of relative
 * seeks. startTask gives a single-thread executor a fixed-rate job that posts a message each
 * second to a main-looper handler, which then runs the current target runnable. handlerSeekToTask
 * queues seek types and works through them one at a time. Each seek computes its target from
 * MediaEventHelper's current offset and duration and sends it through RKMediaManager, and the next
 * seek starts only when the callback reports success or failure. When the queue drains, the
 * queue-finish callback fires.
 */
package com.qualerix.mobile.lib.xbase.media.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaSeekToData;
import com.qualerix.mobile.lib.xbase.media.RKMediaManager;
import com.qualerix.mobile.lib.xbase.media.callback.ISeekToCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MediaPositionHelper {
    /**
     * Message code meaning "run targetTask now"; sent once per tick.
     */
    public static final int EMPTY_MSG_FLAG = 0x1;
    /**
     * 用于seekto的任务队列
     */
    private LinkedList<String> seekToTaskQueue = new LinkedList<>();
    /**
     * 用于多次seekTo用于判断当前是否是resume状态
     */
    private boolean isRunning;
    /**
     * Recreated by each startTask and set to null by stopTask; null means no ticker is running.
     */
    private ScheduledExecutorService mExecuteTaskService;
    /**
     * 目标task
     */
    private Runnable targetTask;
    /**
     * Ticks are delivered here so targetTask runs on the main thread rather than on the executor
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EMPTY_MSG_FLAG:
                    // Null until the first startTask.
                    if (targetTask != null) {
                        targetTask.run();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private TaskQueueFinishCallback mQueueFinishCallback;

    public void setQueueFinishCallback(TaskQueueFinishCallback callback) {
        this.mQueueFinishCallback = callback;
    }

    private void callbackQueueFinish() {
        if (mQueueFinishCallback != null) {
            mQueueFinishCallback.queueFinish();
        }
    }

    /**
     * Source retention only, so nothing is checked at runtime. executeSeekTo matches the two
     * constants; any other value keeps the target at -1 and is rejected.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SeekToType {
        String FF_15 = "ff_15";
        String RW_15 = "fw_15";
    }

    /**
     * add task
     */
    public void startTask(Runnable runnable) {
        Logger.d("startTask is called ");
        if (runnable == null) {
            Logger.e("runnable is null !!!!!");
            return;
        }
        // The old executor is shut down first, so at most one ticker is scheduled at a time.
        if (mExecuteTaskService != null) {
            mExecuteTaskService.shutdownNow();
            mExecuteTaskService = null;
        }
        mExecuteTaskService = Executors.newSingleThreadScheduledExecutor();
        this.targetTask = runnable;
        // The first tick comes after 1000 ms and the rest every 1000 ms, at a fixed rate.
        mExecuteTaskService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(EMPTY_MSG_FLAG);
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * stop task
     */
    public void stopTask() {
        // Calls after the first only log, until startTask runs again.
        if (mExecuteTaskService == null) {
            Logger.e("mExecuteTaskService is null do nothing");
            return;
        }
        mExecuteTaskService.shutdownNow();
        mExecuteTaskService = null;
    }

    /**
     * Empty types are rejected before queueing. If no seek is in flight, processing starts now;
     * otherwise the new item waits for the current seek's callback.
     */
    public void handlerSeekToTask(@SeekToType String seekToType) {
        if (TextUtils.isEmpty(seekToType)) {
            Logger.e("handlerSeekToTask seekToType is empty");
            return;
        }
        seekToTaskQueue.offer(seekToType);
        if (!isRunning) {
            deQueue();
        }
    }

    /**
     * 代入seekTo任务
     */
    private void deQueue() {
        // An empty queue ends the run: isRunning is cleared and the finish callback lets ticking
        // resume.
        if (isQueueEmpty()) {
            isRunning = false;
            Logger.d("dequeue but queue is empty finish all seekTo task");
            callbackQueueFinish();
            return;
        }
        // Set before executing, so seeks arriving meanwhile are only enqueued.
        isRunning = true;
        String seekToTask = seekToTaskQueue.poll();
        if (TextUtils.isEmpty(seekToTask)) {
            Logger.e("dequeue is called  seekToTask is empty so continue");
            deQueue();
        } else {
            Logger.d("dequeue task is =" + seekToTask);
            executeSeekTo(seekToTask);
        }

    }

    private void executeSeekTo(String seekToType) {
        // Read at execution time, so queued seeks chain. Example: at offset 100, two fast-forwards
        // aim for 115; if the first succeeds and stores 115, the second aims for 130.
        int currentOffset = MediaEventHelper.getInstance().getCurrentOffset();
        int currentDuration = MediaEventHelper.getInstance().getCurrentDuration();
        int targetOffset = -1;
        switch (seekToType) {
            case SeekToType.FF_15:
                targetOffset = currentOffset + 15;
                break;
            case SeekToType.RW_15:
                targetOffset = currentOffset - 15;
                break;
            default:
                break;
        }
        // Example: offset 10 with a rewind gives -5, which is rejected; offset 230 with duration
        // 240 and a fast-forward gives 245, which is rejected. A rejected seek moves on to the
        // next queued item.
        if (targetOffset < 0 || currentDuration < 0 || targetOffset > currentDuration) {
            Logger.e("executeSeekTo target offset or duration illegal");
            deQueue();
            return;
        }
        Logger.d("executeSeekTo targetOffset=" + targetOffset + " ;duration=" + currentDuration);
        RKMediaManager.control().seekTo(targetOffset, currentDuration, mSeekToCallback);
    }

    /**
     * Both outcomes advance the queue, so a failed seek does not stall it. On success, the
     * device-reported offset is stored first.
     */
    private ISeekToCallback mSeekToCallback = new ISeekToCallback() {
        @Override
        public void onSucceed(MediaSeekToData data) {
            Logger.d("executeSeekTo success data =" + data.toString());
            MediaEventHelper.getInstance().updateCurrentItemOffset(data.getOffset());
            deQueue();
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            Logger.e("errorCode=" + errorCode + " ;errorMsg=" + errorMsg);
            deQueue();
        }
    };

    /**
     * 判断seekTo任务队列是否为空
     */
    private boolean isQueueEmpty() {
        // A null queue is treated as empty.
        if (seekToTaskQueue == null) {
            return true;
        }
        return seekToTaskQueue.isEmpty();
    }

    public interface TaskQueueFinishCallback {
        void queueFinish();
    }
}
