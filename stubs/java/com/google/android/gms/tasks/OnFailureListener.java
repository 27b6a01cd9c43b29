// Stand-in for Google Play services' OnFailureListener: called with the exception a Task failed with.
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
