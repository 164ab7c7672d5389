// Stand-in for androidx work's Worker class: a unit of work whose doWork() WorkManager runs.
package androidx.work;

import android.content.Context;

public abstract class Worker {

    private final Context appContext;
    private final WorkerParameters workerParams;

    public Worker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
        this.workerParams = workerParams;
    }

    public abstract Result doWork();

    public static final class Result {
        private Result() {
        }

        public static Result success() {
            return new Result();
        }
    }
}
