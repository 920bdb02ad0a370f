/*
 * Counts down in whole seconds as a disabled text button, then re-enables and restores its resting
 * text. start creates a single-thread scheduler that posts message 1 to the handler every second.
 * The handler, bound to the constructing thread's looper, calls update, which shows the remaining
 * seconds and subtracts 1000 from length. Detaching stops the scheduler and drops pending
 * messages. If a countdown was running, reattaching starts it again from the remaining length.
 */
package com.qualerix.glass.mobileapp.appbase.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.qualerix.glass.mobileapp.appbase.R;

import java.lang.ref.WeakReference;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimerButton extends AppCompatTextView {

    public static final long DEFAULT_LENGTH = 60000L;
    private long length = DEFAULT_LENGTH;
    /**
     * Resting text shown before and after a countdown; initView replaces it with any text already
     * set from attributes.
     */
    private String beforeText = "重新发送";
    private Context mContext;
    private final H handler;
    private Runnable timerTask;
    private ScheduledExecutorService mExecuteTaskService;
    /**
     * Set on detach when a countdown was running, and consumed by the next attach.
     */
    private boolean resumeOnAttach;

    public TimerButton(Context context) {
        this(context, null);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
        handler = new H(this);
    }

    private void initView() {
        if (!TextUtils.isEmpty(getText())) {
            beforeText = getText().toString().trim();
        }
        setText(beforeText);
        setTextSize(15f);
        setTextColor(ContextCompat.getColor(mContext, R.color.qualerix_main_color));
    }

    private void initTask() {
        mExecuteTaskService = Executors.newSingleThreadScheduledExecutor();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the scheduler thread, so it only posts a message; the view is changed on
                // the handler's thread.
                handler.sendEmptyMessage(1);
            }
        };
    }

    public void setLength(long milliseconds) {
        length = milliseconds;
    }

    public long getLength() {
        return length;
    }

    public void setBeforeText(String beforeText) {
        this.beforeText = beforeText;
    }

    public void start() {
        initTask();
        setTimerText();
        setEnabled(false);
        // An initial delay of 0 means the first tick comes at once. Example with 60000: start
        // shows 60, the first tick shows 60 again and leaves 59000, and the tick at 1000 shows 1
        // and ends the run.
        mExecuteTaskService.scheduleAtFixedRate(timerTask, 0, 1000, TimeUnit.MILLISECONDS);
    }

    private void update() {
        setTimerText();
        length -= 1000;
        if (length <= 0) {
            setEnabled(true);
            setTextColor(ContextCompat.getColor(mContext, R.color.qualerix_main_color));
            setText(beforeText);
            clearTimer();
            // Resets to DEFAULT_LENGTH, so a value from setLength lasts for one run only.
            length = DEFAULT_LENGTH;
        }
    }

    private void setTimerText() {
        // length / 1000 is whole seconds, with any remainder dropped.
        String str = String.format(mContext.getString(R.string.common_timerbt_content), length / 1000);
        setTextColor(ContextCompat.getColor(mContext, R.color.common_text_black_color));
        setText(str);
    }

    private void clearTimer() {
        if (timerTask != null) {
            timerTask = null;
        }
        if (mExecuteTaskService != null) {
            mExecuteTaskService.shutdownNow();
            mExecuteTaskService = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A live scheduler means a countdown is in progress.
        resumeOnAttach = mExecuteTaskService != null;
        clearTimer();
        // Removes ticks already queued, so none arrive while detached.
        handler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    private static class H extends Handler {
        /**
         * A weak reference lets the view be collected while messages are still queued.
         */
        private final WeakReference<TimerButton> ref;

        private H(TimerButton btn) {
            ref = new WeakReference<>(btn);
        }

        @Override
        public void handleMessage(Message msg) {
            TimerButton btn = ref.get();
            // Ticks for a collected or detached view are dropped.
            if (btn != null && btn.isAttachedToWindow()) {
                btn.update();
            }
        }
    }
}
