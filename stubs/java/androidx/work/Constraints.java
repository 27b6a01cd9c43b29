// Stand-in for WorkManager's (pre-1.0 API) Constraints: recorded only; the stand-in runs work whatever the device state.
package androidx.work;

public final class Constraints {

    public static final class Builder {
        private boolean requiresBatteryNotLow;
        private NetworkType requiredNetworkType = NetworkType.NOT_REQUIRED;
        private boolean requiresCharging;
        private boolean requiresStorageNotLow;

        public Builder setRequiresBatteryNotLow(boolean requiresBatteryNotLow) {
            this.requiresBatteryNotLow = requiresBatteryNotLow;
            return this;
        }

        public Builder setRequiredNetworkType(NetworkType networkType) {
            this.requiredNetworkType = networkType;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return this;
        }

        public Builder setRequiresStorageNotLow(boolean requiresStorageNotLow) {
            this.requiresStorageNotLow = requiresStorageNotLow;
            return this;
        }

        public Constraints build() {
            return new Constraints(this);
        }
    }

    final boolean requiresBatteryNotLow;
    final NetworkType requiredNetworkType;
    final boolean requiresCharging;
    final boolean requiresStorageNotLow;

    private Constraints(Builder b) {
        requiresBatteryNotLow = b.requiresBatteryNotLow;
        requiredNetworkType = b.requiredNetworkType;
        requiresCharging = b.requiresCharging;
        requiresStorageNotLow = b.requiresStorageNotLow;
    }
}
