// Stand-in for Firebase JobDispatcher's RetryStrategy: recorded on the job; jobs here are not retried.
package com.firebase.jobdispatcher;

public final class RetryStrategy {

    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy();

    private RetryStrategy() {
    }
}
