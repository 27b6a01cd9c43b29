// Stand-in for Firebase JobDispatcher's Lifetime: how long a job stays scheduled (jobs here last as long as the process).
package com.firebase.jobdispatcher;

public final class Lifetime {

    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
