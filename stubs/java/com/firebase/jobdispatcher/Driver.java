// Stand-in for Firebase JobDispatcher's Driver: what actually runs the jobs a FirebaseJobDispatcher is given.
package com.firebase.jobdispatcher;

public interface Driver {

    void schedule(Job job);

    void cancel(String tag);

    void cancelAll();
}
