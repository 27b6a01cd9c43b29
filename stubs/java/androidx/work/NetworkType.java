// Stand-in for WorkManager's (pre-1.0 API) NetworkType: the network a work needs.
package androidx.work;

public enum NetworkType {
    NOT_REQUIRED
}
