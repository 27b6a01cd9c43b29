// Stand-in for WorkManager (pre-1.0 API): runs each enqueued periodic work on the main looper now and every period until cancelled.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WorkManager {

    private static final String TAG = "WorkManager";
    private static final WorkManager instance = new WorkManager();

    private Context context;
    // Each enqueued request has its own Handler, so cancelling drops exactly its runs.
    private final Map<Handler, PeriodicWorkRequest> works = new HashMap<>();

    private WorkManager() {
    }

    public static WorkManager getInstance() {
        return instance;
    }

    /** The application context the workers get; the latest one given wins. */
    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        synchronized (instance) {
            instance.context = app != null ? app : context;
        }
    }

    /** Throws IllegalStateException when no Context was given through initialize. */
    public void enqueue(final PeriodicWorkRequest request) {
        final Context appContext;
        final Handler handler = new Handler(Looper.getMainLooper());
        synchronized (this) {
            if (context == null) {
                throw new IllegalStateException("WorkManager has no Context: call WorkManager.initialize first");
            }
            appContext = context;
            // Requests are kept only in this in-memory map, so they end with the process; the
            // library stores enqueued work and schedules it again after a restart.
            works.put(handler, request);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (WorkManager.this) {
                    if (!works.containsKey(handler)) {
                        return;
                    }
                }
                handler.postDelayed(this, Math.max(request.periodMillis, 1));
                // doWork runs on the main thread here, but on a background executor in the
                // library; an exception is only logged, and the next run is already posted.
                runOnce(request, appContext);
            }
        });
    }

    public void cancelAllWorkByTag(String tag) {
        List<Handler> cancelled = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Handler, PeriodicWorkRequest> e : works.entrySet()) {
                if (e.getValue().tags.contains(tag)) {
                    cancelled.add(e.getKey());
                }
            }
            for (Handler handler : cancelled) {
                works.remove(handler);
            }
        }
        for (Handler handler : cancelled) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void cancelAllWork() {
        List<Handler> cancelled;
        synchronized (this) {
            cancelled = new ArrayList<>(works.keySet());
            works.clear();
        }
        for (Handler handler : cancelled) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private static void runOnce(PeriodicWorkRequest request, Context appContext) {
        try {
            Worker worker = request.workerClass.getDeclaredConstructor().newInstance();
            worker.setApplicationContext(appContext);
            Worker.Result result = worker.doWork();
            Log.d(TAG, request.workerClass.getSimpleName() + ": " + result);
        } catch (Exception e) {
            Log.e(TAG, "work " + request.workerClass.getName() + " failed", e);
        }
    }
}
