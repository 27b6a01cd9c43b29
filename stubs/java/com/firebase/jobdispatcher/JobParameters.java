// Stand-in for Firebase JobDispatcher's JobParameters: one run of a job, handed to its JobService.
package com.firebase.jobdispatcher;

public final class JobParameters {

    JobParameters() {
    }
}
