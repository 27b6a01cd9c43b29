// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher: hands jobs to its Driver.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Throws IllegalArgumentException for a job without a service or tag (as build() already does). */
    public void mustSchedule(Job job) {
        if (job == null) {
            throw new IllegalArgumentException("no job");
        }
        driver.schedule(job);
    }

    public void cancel(String tag) {
        driver.cancel(tag);
    }

    public void cancelAll() {
        driver.cancelAll();
    }
}
