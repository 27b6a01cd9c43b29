// Stand-in for Firebase JobDispatcher's GooglePlayDriver: no Play services here, so it starts each job's service itself from a main-looper Handler.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.work.WorkManager;

import java.util.HashMap;
import java.util.Map;

public final class GooglePlayDriver implements Driver {

    private static final String TAG = "GooglePlayDriver";

    // Scheduled jobs by tag, each with its own Handler; static so any dispatcher can cancel them.
    private static final Map<String, Handler> scheduled = new HashMap<>();

    private final Context context;

    public GooglePlayDriver(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        // The WorkManager stand-in is never handed a Context by the app; it takes this one.
        WorkManager.initialize(this.context);
    }

    /**
     * Starts the job's service windowStart seconds from now, then (when recurring) every
     * windowStart seconds (at least one) until cancelled. An existing job under the same tag
     * stays unless the new one replaces current.
     */
    @Override
    public void schedule(final Job job) {
        final Handler handler = new Handler(Looper.getMainLooper());
        synchronized (scheduled) {
            Handler current = scheduled.get(job.tag);
            // A job's Handler holds nothing but its pending run (what 0), so an empty one is a
            // job whose runs were dropped with its looper's queue.
            if (current != null && current.hasMessages(0) && !job.replaceCurrent) {
                return;
            }
            cancel(job.tag);
            scheduled.put(job.tag, handler);
        }
        final long first = job.trigger.windowStart * 1000L;
        final long period = Math.max(job.trigger.windowStart, 1) * 1000L;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (scheduled) {
                    if (scheduled.get(job.tag) != handler) {
                        return;
                    }
                    if (!job.recurring) {
                        scheduled.remove(job.tag);
                    }
                }
                if (job.recurring) {
                    handler.postDelayed(this, period);
                }
                start(job);
            }
        }, first);
    }

    @Override
    public void cancel(String tag) {
        Handler handler;
        synchronized (scheduled) {
            handler = scheduled.remove(tag);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void cancelAll() {
        Handler[] handlers;
        synchronized (scheduled) {
            handlers = scheduled.values().toArray(new Handler[0]);
            scheduled.clear();
        }
        for (Handler handler : handlers) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void start(Job job) {
        Intent intent = new Intent(context, job.service)
                .setAction(JobService.ACTION_EXECUTE);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // e.g. background start limits on Android 8+.
            Log.w(TAG, "could not start " + job.service.getName(), e);
        }
    }
}
