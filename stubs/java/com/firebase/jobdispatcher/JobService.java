// Stand-in for Firebase JobDispatcher's JobService: an Android Service whose every start runs onStartJob.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public abstract class JobService extends Service {

    /** Action of the start Intents GooglePlayDriver sends. */
    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    private final List<JobParameters> running = new ArrayList<>();
    private int lastStartId;

    /** Return true when work goes on after returning; call jobFinished when it ends. */
    public abstract boolean onStartJob(JobParameters job);

    /** Called for jobs still running when the service is destroyed. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        JobParameters job = new JobParameters();
        lastStartId = startId;
        running.add(job);
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    /** The service stops once no job is running. needsReschedule is ignored: recurring jobs come back anyway. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (running.remove(job) && running.isEmpty()) {
            stopSelf(lastStartId);
        }
    }

    @Override
    public void onDestroy() {
        List<JobParameters> stopped = new ArrayList<>(running);
        running.clear();
        for (JobParameters job : stopped) {
            onStopJob(job);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
