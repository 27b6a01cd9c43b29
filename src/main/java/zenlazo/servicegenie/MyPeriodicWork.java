/*
 * Runs as a WorkManager task whose one job is to reset a recurring FirebaseJobDispatcher job that
 * starts ScheduledJobService. doWork cancels the app's dispatcher jobs first and then schedules a
 * new one under a fixed tag.
 */
package zenlazo.servicegenie;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import androidx.work.Worker;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;

import java.util.concurrent.TimeUnit;

import zenlazo.servicegenie.firebaseactivity.ScheduledJobService;
import zenlazo.servicegenie.model.DatabaseHandler;

public class MyPeriodicWork extends Worker {

    private static final String TAG = "MyPeriodicWork";
    ConnectivityManager conMgr;
    DatabaseHandler db;
    boolean status;
    String location_address;
    private LocationRequest mLocationRequest;
    private long UPDATE_INTERVAL = 2 * 60 * 1000;  /* 2 minutes */
    private long FASTEST_INTERVAL = 2 * 60 * 1000; /* 2 minutes */
    NetworkInfo netInfo;
    LocationCallback locationCallback;
    String latitute,longitute;

    @NonNull
    @Override
    public Result doWork() {
        // Cancelling first matters because createJob sets replaceCurrent to false, which would
        // otherwise keep an existing job under the same tag.
        cancelJob(getApplicationContext());
        scheduleJob(getApplicationContext());
        // Reports success once scheduling returns; an exception from mustSchedule propagates out
        // of doWork instead.
        return Result.SUCCESS;
    }

    public static void scheduleJob(Context context) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job newJob = createJob(dispatcher);
        // mustSchedule throws instead of returning a status when the driver cannot schedule the
        // job.
        dispatcher.mustSchedule(newJob);
    }

    public static Job createJob(FirebaseJobDispatcher dispatcher) {
        // The window is 120 to 180 seconds after scheduling.
        int windowStart = (int) (TimeUnit.MINUTES.toSeconds(2));
        int windowEnd = (int) (TimeUnit.MINUTES.toSeconds(3));
        // A FOREVER lifetime keeps the job across reboots. Being recurring, it reruns in each
        // window, and DEFAULT_LINEAR backs off linearly when the service asks to retry.
        return dispatcher.newJobBuilder()
                .setLifetime(Lifetime.FOREVER)
                .setService(ScheduledJobService.class)
                .setTag("UniqueTagForYouJob")
                .setReplaceCurrent(false)
                .setRecurring(true)
                .setTrigger(Trigger.executionWindow(windowStart, windowEnd))
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .build();
    }

    public void cancelJob(Context context) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // cancelAll already covers the tagged job, so this cancel by tag finds nothing left to
        // remove.
        dispatcher.cancelAll();
        dispatcher.cancel("UniqueTagForYouJob");
    }

}
