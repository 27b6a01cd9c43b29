// Stand-in for WorkManager's (pre-1.0 API) Worker: a no-arg class whose doWork WorkManager calls on the main looper.
package androidx.work;

import android.content.Context;

public abstract class Worker {

    public enum Result {
        SUCCESS
    }

    private Context applicationContext;

    public abstract Result doWork();

    public final Context getApplicationContext() {
        return applicationContext;
    }

    void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
