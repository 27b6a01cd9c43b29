// Stand-in for Firebase JobDispatcher's Job: a JobService to start under a tag, when and how often.
package com.firebase.jobdispatcher;

public final class Job {

    public static final class Builder {
        private int lifetime;
        private Class<? extends JobService> service;
        private String tag;
        private boolean replaceCurrent;
        private boolean recurring;
        private Trigger trigger = Trigger.executionWindow(0, 0);
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_LINEAR;

        Builder() {
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Job build() {
            if (service == null || tag == null) {
                throw new IllegalArgumentException("a job needs a service and a tag");
            }
            return new Job(this);
        }
    }

    final Class<? extends JobService> service;
    final String tag;
    final boolean replaceCurrent;
    final boolean recurring;
    final Trigger trigger;

    /**
     * Lifetime and retry strategy are not copied into the job, so they never take effect here; the
     * library's Job keeps both and the scheduler honours them.
     */
    private Job(Builder b) {
        service = b.service;
        tag = b.tag;
        replaceCurrent = b.replaceCurrent;
        recurring = b.recurring;
        trigger = b.trigger;
    }
}
