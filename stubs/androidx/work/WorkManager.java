// Stand-in for androidx work's WorkManager class: runs each enqueued request by making its Worker
// (Context, WorkerParameters) and calling doWork(), posted on the main looper.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WorkManager {

    private final Context appContext;

    private WorkManager(Context appContext) {
        this.appContext = appContext;
    }

    public static WorkManager getInstance(Context context) {
        return new WorkManager(context.getApplicationContext());
    }

    public WorkContinuation beginWith(OneTimeWorkRequest request) {
        return new WorkContinuation(this, request);
    }

    void run(WorkRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                        .newInstance(appContext, new WorkerParameters())
                        .doWork();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make worker " + request.workerClass.getName(), e);
            }
        });
    }
}
