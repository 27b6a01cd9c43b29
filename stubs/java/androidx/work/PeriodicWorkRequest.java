// Stand-in for WorkManager's (pre-1.0 API) PeriodicWorkRequest: a Worker class to run every period, with its tags.
package androidx.work;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest {

    public static final class Builder {
        private final Class<? extends Worker> workerClass;
        private final long periodMillis;
        private Constraints constraints = new Constraints.Builder().build();
        private final Set<String> tags = new HashSet<>();

        public Builder(Class<? extends Worker> workerClass, long repeatInterval, TimeUnit unit) {
            this.workerClass = workerClass;
            // The period is kept as given with no lower bound, while the library raises any period
            // under fifteen minutes to fifteen minutes.
            this.periodMillis = unit.toMillis(repeatInterval);
        }

        public Builder setConstraints(Constraints constraints) {
            this.constraints = constraints;
            return this;
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this);
        }
    }

    final Class<? extends Worker> workerClass;
    final long periodMillis;
    final Constraints constraints;
    final Set<String> tags;

    private PeriodicWorkRequest(Builder b) {
        workerClass = b.workerClass;
        periodMillis = b.periodMillis;
        constraints = b.constraints;
        tags = Collections.unmodifiableSet(new HashSet<>(b.tags));
    }
}
