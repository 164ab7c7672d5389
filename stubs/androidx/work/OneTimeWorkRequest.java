// Stand-in for androidx work's OneTimeWorkRequest class: a request to run a Worker once, made by its Builder.
package androidx.work;

public class OneTimeWorkRequest extends WorkRequest {

    private OneTimeWorkRequest(Class<? extends Worker> workerClass) {
        super(workerClass);
    }

    public static class Builder {
        private final Class<? extends Worker> workerClass;

        public Builder(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(workerClass);
        }
    }
}
