/*
 * Closes the scanning screen after five minutes without a scan; onActivity starts the count
 * again.
 */
package com.fr.android.app.qrscan.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class InactivityTimer {

    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final Activity activity;
    /**
     * A daemon thread, so a pending timeout does not keep the process alive.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }
    });
    private ScheduledFuture<?> inactivityFuture;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /**
     * Each call drops the pending timeout and starts a full 300-second count; the constructor
     * calls it, so the count runs from creation.
     */
    public synchronized void onActivity() {
        cancel();
        if (!timer.isShutdown()) {
            inactivityFuture = timer.schedule(new Runnable() {
                public void run() {
                    activity.finish();
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (inactivityFuture != null) {
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    /**
     * Synchronized with onActivity, so once this has run, no call on another thread can schedule a
     * new timeout.
     */
    public synchronized void shutdown() {
        cancel();
        timer.shutdown();
    }
}
