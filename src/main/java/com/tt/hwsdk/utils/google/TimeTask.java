/*
 * Provides a process-wide singleton that all callers share, so a later createTask or
 * setOnTaskListener replaces the earlier caller's period or listener. Every field is guarded by
 * the instance lock. The listener is called on the main thread, outside that lock. The usual order
 * is getInstance().createTask(n).setOnTaskListener(l).connected(), with the listener calling
 * notifyTaskFinish() when its work is done.
 */
package com.tt.hwsdk.utils.google;

import android.os.Handler;
import android.os.Looper;

/**
 * One repeating task on the main looper. connected() starts it: the first run comes one period
 * later. Each run calls the listener's executeTask, and the next run is scheduled one period
 * after the listener reports notifyTaskFinish(). destroyTask() stops it.
 */
public class TimeTask {

    public interface OnTaskListener {
        void executeTask(TimeTask task);
    }

    private static TimeTask instance;

    private Handler handler;
    private long periodMillis;
    private OnTaskListener listener;
    /** Between connected() and destroyTask(). */
    private boolean started;
    /** A run was handed to the listener and has not reported notifyTaskFinish() yet. */
    private boolean running;

    /**
     * Posted on the main looper. It reads the state under the lock but calls executeTask after
     * releasing it, so other threads calling notifyTaskFinish or destroyTask do not wait for the
     * listener's work.
     */
    private final Runnable runTask = new Runnable() {
        @Override
        public void run() {
            OnTaskListener l;
            synchronized (TimeTask.this) {
                // A run that was already taken off the queue before destroyTask ends here.
                if (!started) {
                    return;
                }
                l = listener;
                if (l == null) {
                    // Nobody to run it yet: wait another period.
                    scheduleNext();
                    return;
                }
                running = true;
            }
            l.executeTask(TimeTask.this);
        }
    };

    private TimeTask() {
    }

    public static synchronized TimeTask getInstance() {
        if (instance == null) {
            instance = new TimeTask();
        }
        return instance;
    }

    /**
     * @param seconds the time between the end of one run and the start of the next
     */
    public synchronized TimeTask createTask(int seconds) {
        // Converted to milliseconds as a long, with negatives counted as 0: createTask(5) gives
        // 5000 and createTask(-3) gives 0. The new period applies from the next scheduleNext; a
        // run already posted keeps its old delay.
        periodMillis = Math.max(0, seconds) * 1000L;
        return this;
    }

    /**
     * Starts the task, or restarts its wait if it was already started.
     */
    public synchronized TimeTask connected() {
        started = true;
        // Clearing running drops any run still with the listener, so its later notifyTaskFinish is
        // ignored and does not schedule a second run.
        running = false;
        scheduleNext();
        return this;
    }

    public synchronized TimeTask setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Marks the current run as done and schedules the next one. Calls while no run is waiting
     * for it are ignored.
     */
    public synchronized void notifyTaskFinish() {
        if (!started || !running) {
            return;
        }
        running = false;
        scheduleNext();
    }

    /**
     * Stops the task and drops the listener. connected() starts it again.
     */
    public synchronized void destroyTask() {
        started = false;
        running = false;
        listener = null;
        if (handler != null) {
            handler.removeCallbacks(runTask);
        }
    }

    private void scheduleNext() {
        Handler h = getHandler();
        // Removing first keeps at most one run queued, so repeated connected() or
        // notifyTaskFinish() calls do not stack up runs.
        h.removeCallbacks(runTask);
        h.postDelayed(runTask, periodMillis);
    }

    private Handler getHandler() {
        // Created on the first scheduling and always bound to the main looper, whichever thread
        // makes the call.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
